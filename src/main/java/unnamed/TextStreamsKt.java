/*
 * Reader helpers: copyTo pumps characters from a Reader to a Writer in fixed-size chunks and
 * returns the count, readText collects a whole Reader into a String through copyTo, and
 * forEachLine feeds each line from lines to an action. Only forEachLine closes its reader; copyTo
 * and readText leave their streams open.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

public abstract class TextStreamsKt {
    /**
     * Bit 2 of mask means the caller left out the buffer size, so 8192 replaces i; readText passes
     * mask 2 and i 0, which gives an 8192-char buffer.
     */
    public static long copyTo$default(Reader reader, Writer writer, int i, int mask, Object marker) {
        return copyTo(reader, writer, (mask & 2) != 0 ? 8192 : i);
    }

    public static final long copyTo(Reader reader, Writer out, int i) {
        try {
            Intrinsics.checkNotNullParameter(reader, "<this>");
            Intrinsics.checkNotNullParameter(out, "out");
            char[] buffer = new char[i];
            long j = 0;
            // read returns -1 at end of stream, which ends the loop, and each chunk is written as
            // soon as it is read; with a reader that fills the buffer each time, 20000 chars in an
            // 8192 buffer take chunks of 8192, 8192 and 3616 and the method returns 20000.
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                out.write(buffer, 0, read);
                j += read;
            }
            return j;
        } catch (Throwable th) {
            // Any exception, checked ones included, leaves unchanged; sneakyThrow throws it
            // itself, so this throw statement is never reached.
            throw sneakyThrow(th);
        }
    }

    public static final void forEachLine(Reader reader, LineAction lineAction) {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        Intrinsics.checkNotNullParameter(lineAction, "action");
        // An existing BufferedReader is used as is instead of being wrapped again; either way it
        // is closed at the end, and on failure the thrown exception is handed to closeFinally
        // along with it.
        BufferedReader bufferedReader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader, 8192);
        try {
            Iterator<String> it = lines(bufferedReader).iterator();
            while (it.hasNext()) {
                lineAction.invoke(it.next());
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableUtils.closeFinally(bufferedReader, th);
            }
        }
        CloseableUtils.closeFinally(bufferedReader, null);
    }

    public static final String readText(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        StringWriter stringWriter = new StringWriter();
        copyTo$default(reader, stringWriter, 0, 2, null);
        String stringBuffer = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuffer, "toString(...)");
        return stringBuffer;
    }

    public static final Sequence<String> lines(BufferedReader bufferedReader) {
        Intrinsics.checkNotNullParameter(bufferedReader, "<this>");
        // The sequence reads from the given reader, so iterating it advances that reader's
        // position.
        return SequencesKt.constrainOnce(new LineSequenceIterator(bufferedReader));
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

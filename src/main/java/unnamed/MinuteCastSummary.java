/*
 * A plain holder filled field by field; of the phrase, type name and type id, only the phrase can
 * be read back.
 */
package unnamed;

/**
 * The one-line minute-cast summary shown on the main screen.
 */
public class MinuteCastSummary {
    private String phrase;
    private String type;
    private int typeId;

    public MinuteCastSummary() {
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getPhrase() {
        return phrase;
    }
}

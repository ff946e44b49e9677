/*
 * Presents a MutableEntrySet as a mutable Set of map entries. Size, lookup, single removal,
 * clearing and iteration go straight to backing, while both add paths throw
 * UnsupportedOperationException. Bulk removeAll and retainAll first call markModified on backing
 * and then use the AbstractMutableSet implementations.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView<K, V> extends AbstractMutableSet<Map.Entry<K, V>> {
    private final MutableEntrySet<K, V> backing;

    public EntrySetView(MutableEntrySet<K, V> backing) {
        Intrinsics.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    @Override
    public int getSize() {
        return this.backing.size();
    }

    @Override
    public boolean add(Map.Entry<K, V> obj) {
        // add defers to addEntry, so both entry points reject additions the same way.
        return addEntry(obj);
    }

    @Override
    public boolean addAll(Collection<? extends Map.Entry<K, V>> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // The null check runs before the throw, so a null argument reports the null rather than
        // the unsupported operation.
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.backing.clear();
    }

    @Override
    public boolean containsAll(Collection<?> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return this.backing.containsAll(elements);
    }

    @Override
    public boolean contains(Map.Entry<? extends K, ? extends V> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.backing.contains(element);
    }

    @Override
    public boolean remove(Map.Entry<? extends K, ? extends V> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.backing.remove(element);
    }

    // Entries cannot be added through this view.
    public boolean addEntry(Map.Entry<? extends K, ? extends V> element) {
        Intrinsics.checkNotNullParameter(element, "element");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return this.backing.iterator();
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // markModified runs before the superclass call, so backing is flagged even when nothing
        // ends up removed; retainAll below follows the same order.
        this.backing.markModified();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<?> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        this.backing.markModified();
        return super.retainAll(elements);
    }
}

package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * A read-only view of a list of strings.
 */
public final class UnmodifiableStringList extends AbstractList<String> {
    private final List<String> list;

    public UnmodifiableStringList(List<String> list) {
        // A view, not a copy: later changes to the wrapped list show through.
        this.list = list;
    }

    static List<String> getBackingList(UnmodifiableStringList owner) {
        return owner.list;
    }

    @Override
    public String get(int index) {
        // Mutators come from AbstractList and throw UnsupportedOperationException.
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Iterator<String> iterator() {
        return new StringIterator(this);
    }
}

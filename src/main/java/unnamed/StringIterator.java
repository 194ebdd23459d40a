/*
 * A read-only iterator over an UnmodifiableStringList that walks the list's backing list and casts
 * each element to String.
 */
package unnamed;

import java.util.Iterator;

final class StringIterator implements Iterator<String> {
    final UnmodifiableStringList owner;
    final Iterator iterator;

    StringIterator(final UnmodifiableStringList owner) {
        this.owner = owner;
        this.iterator = UnmodifiableStringList.getBackingList(owner).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final String next() {
        // A backing element that is not a String makes this cast throw ClassCastException.
        return (String)this.iterator.next();
    }

    @Override
    public final void remove() {
        // Removal always throws, so the owning list cannot be changed through its iterator.
        throw new UnsupportedOperationException();
    }
}

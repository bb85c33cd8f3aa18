/*
 * Presents an ArrayList through remapped positions. get, set, removeAt and add translate each
 * index through IndexUtils before touching the delegate, while size and clear act on the delegate
 * directly. Every change goes straight into the delegate, so the wrapped list and this view always
 * hold the same elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.collections.AbstractMutableList;

public final class IndexReversedList extends AbstractMutableList {

    public final @NonNull ArrayList delegate;

    public IndexReversedList(@NonNull ArrayList delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final Object get(int index) {
        ArrayList delegate = this.delegate;
        int mappedIndex = IndexUtils.mapIndex(this, index);

        return delegate.get(mappedIndex);
    }

    @Override
    public final int getSize() {
        return this.delegate.size();
    }

    @Override
    public final void add(int index, Object element) {
        ArrayList delegate = this.delegate;
        // add goes through insertionIndex rather than mapIndex. An insert position may go up to
        // the size itself, unlike positions for get, set and removeAt.
        int mappedIndex = IndexUtils.insertionIndex(index, this);

        delegate.add(mappedIndex, element);
    }

    @Nullable
    @Override
    public final Object set(int index, Object element) {
        ArrayList delegate = this.delegate;
        int mappedIndex = IndexUtils.mapIndex(this, index);

        return delegate.set(mappedIndex, element);
    }

    /**
     * The plain iterators start at position 0, and listIterator(index) starts at the given
     * position. All of them read through this view.
     */
    @NonNull
    @Override
    public final Iterator iterator() {
        return new ReversedListIterator(this, 0);
    }

    @NonNull
    @Override
    public final ListIterator listIterator() {
        return new ReversedListIterator(this, 0);
    }

    @NonNull
    @Override
    public final ListIterator listIterator(int index) {
        return new ReversedListIterator(this, index);
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final Object removeAt(int index) {
        ArrayList delegate = this.delegate;
        int mappedIndex = IndexUtils.mapIndex(this, index);

        return delegate.remove(mappedIndex);
    }
}

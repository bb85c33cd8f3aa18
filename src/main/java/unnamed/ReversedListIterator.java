/*
 * ListIterator over a reversed view that turns each forward call into the opposite call on an
 * iterator of the underlying list, so next walks backwards. Indices are mirrored against the size.
 * For example, with size 5 and the delegate cursor at 3, nextIndex is 5-1-2=2 and previousIndex is
 * 5-1-3=1.
 */
package unnamed;

import java.util.ListIterator;

public final class ReversedListIterator implements ListIterator {
	public final IndexReversedList reversedList;
	public final ListIterator delegate;

	public ReversedListIterator(IndexReversedList reversedList, int index) {
		this.reversedList = reversedList;
		this.delegate = reversedList.delegate.listIterator(IndexUtils.insertionIndex(index, reversedList));
	}

	@Override
	public final boolean hasNext() {
		return delegate.hasPrevious();
	}

	@Override
	public final Object next() {
		return delegate.previous();
	}

	@Override
	public final boolean hasPrevious() {
		return delegate.hasNext();
	}

	@Override
	public final Object previous() {
		return delegate.next();
	}

	@Override
	public final int nextIndex() {
		return reversedList.size() - 1 - delegate.previousIndex();
	}

	@Override
	public final int previousIndex() {
		return reversedList.size() - 1 - delegate.nextIndex();
	}

	@Override
	public final void set(Object object) {
		delegate.set(object);
	}

	@Override
	public final void remove() {
		delegate.remove();
	}

	@Override
	public final void add(Object object) {
		delegate.add(object);
		// Stepping the delegate back over the new element puts it behind the reversed cursor. The
		// reversed previous() then returns it and next() is unchanged.
		delegate.previous();
	}

}

/*
 * Applies its step eagerly on each call to iterator(): the whole source is read into a list,
 * filtered or sorted, and an iterator over that list is returned. An endless source therefore
 * never returns, and every call reads the source again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * One step over a sequence, run when iterated: kind 1 leaves out the elements the predicate
 * accepts, kind 2 sorts the elements with the comparator.
 */
public final class FilteredSequence implements Sequence<Object> {
    public final Sequence source;
    public final Object operation;
    public final byte kind;

    public FilteredSequence(Sequence source, Object operation, byte kind) {
        this.source = source;
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Iterator<Object> iterator() {
        ArrayList<Object> out = new ArrayList<>();
        Iterator it = this.source.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            // Only a Boolean.TRUE result drops an element; false, null or any other result keeps
            // it, and kinds other than 1 keep every element.
            if (this.kind != 1 || !Boolean.TRUE.equals(((UnaryFunction) this.operation).apply(element))) {
                out.add(element);
            }
        }
        if (this.kind == 2) {
            // List.sort is stable, so equal elements keep their source order.
            out.sort((Comparator<Object>) this.operation);
        }
        return out.iterator();
    }
}

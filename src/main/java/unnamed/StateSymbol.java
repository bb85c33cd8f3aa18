package unnamed;

/**
 * Atomic writes to the fields of a ResolvableFuture and its waiter Segments. These bodies lock the
 * future (or segment); StateUpdaters overrides them with field-updater compare-and-set.
 */
public abstract class StateSymbol {

    /** Replaces the listener stack with TOMBSTONE if it still is expected. */
    public boolean casState(ResolvableFuture node, Placeholder expected) {
        synchronized (node) {
            if (node.state == expected) {
                node.state = Placeholder.TOMBSTONE;
                return true;
            }
            return false;
        }
    }

    public boolean casResult(ResolvableFuture node, Object expected, Object update) {
        synchronized (node) {
            if (node.result == expected) {
                node.result = update;
                return true;
            }
            return false;
        }
    }

    public boolean casSegment(ResolvableFuture node, Segment expected, Segment update) {
        synchronized (node) {
            if (node.segment == expected) {
                node.segment = update;
                return true;
            }
            return false;
        }
    }

    public void lazySetNext(Segment segment, Segment next) {
        segment.next = next;
    }

    public void lazySetThread(Segment segment, Thread thread) {
        segment.thread = thread;
    }
}

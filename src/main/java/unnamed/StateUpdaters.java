package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Performs atomic field writes on LockNode and Segment through updaters supplied by the caller.
 */
public final class StateUpdaters extends StateSymbol { public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater segmentUpdater;
   public final AtomicReferenceFieldUpdater stateUpdater;
   public final AtomicReferenceFieldUpdater resultUpdater;

   public StateUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater,
         AtomicReferenceFieldUpdater segmentUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater resultUpdater) {
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.segmentUpdater = segmentUpdater;
      this.stateUpdater = stateUpdater;
      this.resultUpdater = resultUpdater;
   }

   @Override
   public final boolean casState(ResolvableFuture node, Placeholder expected) {
      // Retries only while the field still holds expected. The loop returns false once another
      // thread has changed it.
      while(true) {
         AtomicReferenceFieldUpdater updater = stateUpdater;
         // A successful swap always stores TOMBSTONE, whatever the caller wanted.
         if(updater.compareAndSet(node, expected, Placeholder.TOMBSTONE)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final boolean casResult(ResolvableFuture node, Object expected, Object update) {
      while(true) {
         AtomicReferenceFieldUpdater updater = resultUpdater;
         if(updater.compareAndSet(node, expected, update)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final boolean casSegment(ResolvableFuture node, Segment expected, Segment update) {
      while(true) {
         AtomicReferenceFieldUpdater updater = segmentUpdater;
         if(updater.compareAndSet(node, expected, update)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final void lazySetNext(Segment segment, Segment next) {
      // An ordered write without a full fence, so another thread may briefly read the old next.
      nextUpdater.lazySet(segment, next);
   }

   @Override
   public final void lazySetThread(Segment segment, Thread thread) {
      threadUpdater.lazySet(segment, thread);
   }
}

/*
 * Implements the atomic steps on ResolvableFuture and FutureWaiter through five updaters supplied
 * by the constructor's caller. Each cas method loops on compareAndSet and returns false once the
 * field no longer holds expected; the lazy setters write with release ordering instead of a full
 * fence.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Performs atomic field writes on ResolvableFuture and FutureWaiter through updaters supplied by the caller.
 */
public final class SafeAtomicHelper extends AtomicHelper { public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater waitersUpdater;
   public final AtomicReferenceFieldUpdater listenersUpdater;
   public final AtomicReferenceFieldUpdater resultUpdater;

   /**
    * Each updater must target the matching volatile field of the right class, or its calls throw
    * ClassCastException on an object of another class.
    */
   public SafeAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater,
         AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater resultUpdater) {
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.waitersUpdater = waitersUpdater;
      this.listenersUpdater = listenersUpdater;
      this.resultUpdater = resultUpdater;
   }

   @Override
   public final boolean casListeners(ResolvableFuture node, FutureListener expected) {
      // Retries only while the field still holds expected. The loop returns false once another
      // thread has changed it.
      while(true) {
         AtomicReferenceFieldUpdater updater = listenersUpdater;
         // A successful swap always stores TOMBSTONE, whatever the caller wanted.
         if(updater.compareAndSet(node, expected, FutureListener.TOMBSTONE)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final boolean casResult(ResolvableFuture node, Object expected, Object update) {
      // Same loop for the result: with expected null and update X, the first caller wins, and a
      // later caller finding X there gets false.
      while(true) {
         AtomicReferenceFieldUpdater updater = resultUpdater;
         if(updater.compareAndSet(node, expected, update)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final boolean casWaiters(ResolvableFuture node, FutureWaiter expected, FutureWaiter update) {
      // Same loop for the head of the waiter stack; a push or removal by another thread between
      // the caller's read and this call makes it return false.
      while(true) {
         AtomicReferenceFieldUpdater updater = waitersUpdater;
         if(updater.compareAndSet(node, expected, update)) return true;
         if(updater.get(node) != expected) return false;
      }
   }

   @Override
   public final void lazySetNext(FutureWaiter waiter, FutureWaiter next) {
      // An ordered write without a full fence, so another thread may briefly read the old next.
      nextUpdater.lazySet(waiter, next);
   }

   @Override
   public final void lazySetThread(FutureWaiter waiter, Thread thread) {
      // Same ordered write as for next, here for the waiter's thread field.
      threadUpdater.lazySet(waiter, thread);
   }
}

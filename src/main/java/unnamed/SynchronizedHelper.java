/*
 * An AtomicHelper with a single shared instance whose equality depends only on type.
 */
package unnamed;

/**
 * Single shared marker. Every SynchronizedHelper is equal, so hashCode is a fixed constant.
 */
public final class SynchronizedHelper extends AtomicHelper { public static final SynchronizedHelper instance = new SynchronizedHelper();
   @Override
   public final boolean equals(Object other) {
      // Any SynchronizedHelper equals any other, which keeps the fixed hashCode consistent with
      // equals.
      return this == other || other instanceof SynchronizedHelper;
   }

   @Override
   public final int hashCode() {
      return 1005770883;
   }
   
   @Override
   public final String toString() {
      return "Synced";
   }
}

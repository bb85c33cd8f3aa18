package unnamed;

/**
 * Single shared marker. Every SyncedState is equal, so hashCode is a fixed constant.
 */
public final class SyncedState extends StateSymbol { public static final SyncedState instance = new SyncedState();
   @Override
   public final boolean equals(Object other) {
      return this == other || other instanceof SyncedState;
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

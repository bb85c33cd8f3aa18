/*
 * Cancels one back-press registration by removing the callback from the dispatcher's list and
 * removing this handle from the callback's cancellables, so neither side keeps a reference to the
 * other.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class OnBackPressedCancellable implements Cancellable {
   public final OnBackPressedDispatcher dispatcher;
   public final OnBackPressedCallback callback;

   public OnBackPressedCancellable(OnBackPressedDispatcher dispatcher, OnBackPressedCallback callback) {
      this.dispatcher = dispatcher;
      this.callback = callback;
   }

   @Override
   public final void cancel() {
      this.dispatcher.mOnBackPressedCallbacks.remove(this.callback);
      this.callback.cancellables.remove(this);
   }
}

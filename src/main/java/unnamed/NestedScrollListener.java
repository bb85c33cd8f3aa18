/*
 * Adds to ScrollListener one nested-scroll callback taking per-axis distances, the scroll type and
 * an int array.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface NestedScrollListener extends ScrollListener {
   /**
    * Reports a NestedScrollView scroll step with its consumed and unconsumed distances.
    */
   void onNestedScroll(NestedScrollView view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}

// Stand-in for androidx.core.widget.NestedScrollView: a vertically scrolling container (the framework ScrollView).
package androidx.core.widget;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Real one extends FrameLayout instead.
 */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}

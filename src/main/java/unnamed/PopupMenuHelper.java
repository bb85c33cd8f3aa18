package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brariza.mobile.R;

/**
 * The popup is built lazily and reused until dismiss() clears it. Field values such as gravity,
 * overlapAnchor and presenterCallback are copied into the popup only when it is built, so later
 * changes reach only the next popup.
 */
public class PopupMenuHelper {

    public final @NonNull Context context;
    public final @NonNull ActionMenu menu;
    public @NonNull View anchorView;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public int gravity = Gravity.START;
    public final @NonNull PopupDismissListener internalDismissListener = new PopupDismissListener(this);
    public @Nullable MenuPopup popup;
    public @Nullable PopupWindow.OnDismissListener onDismissListener;

    public boolean overlapAnchor;
    public @Nullable MenuCallback presenterCallback;

    public PopupMenuHelper(@NonNull Context context, @NonNull ActionMenu menu, @NonNull View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    /**
     * The popup type depends on the smaller real screen dimension, measured including system bars.
     * At or above the dimension resource it uses CascadingPopup, below it StandardPopup.
     */
    public final @NonNull MenuPopup getPopup() {
        MenuPopup helper = this.popup;
        if (helper != null) return helper;

        Context context = this.context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        int minimumDimension = Math.min(point.x, point.y);
        boolean cascading = minimumDimension >= context.getResources()
                .getDimensionPixelSize(R.dimen.cascading_menus_min_smallest_width);
        if (cascading) {
            helper = new CascadingPopup(context, this.anchorView, popupStyleAttr, overflowOnly);
        } else {
            helper = new StandardPopup(context, menu, this.anchorView, popupStyleAttr, overflowOnly);
        }
        // Apply the current menu.
        helper.addMenu(menu);
        // Apply the current dismiss listener;
        helper.setOnDismissListener(this.internalDismissListener);
        // Apply the current anchor view
        helper.setAnchorView(anchorView);
        // Apply the current presenter callback
        helper.setCallback(this.presenterCallback);
        // Apply the current overlapping flag
        helper.setOverlapAnchor(this.overlapAnchor);
        // Apply the current gravity
        helper.setGravity(this.gravity);

        return this.popup = helper;
    }

    public final boolean isShowing() {
        @Nullable MenuPopup helper = this.popup;
        return helper != null && helper.isShowing();
    }

    /**
     * Dropping the cached popup makes the next show() build a fresh one from the current fields.
     * The listener is then notified.
     */
    public void dismiss() {
        popup = null;
        @Nullable PopupWindow.OnDismissListener listener = this.onDismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * x and y are applied only when adjustForAnchor is true. Otherwise the popup keeps its own
     * position.
     */
    public final void show(int x, int y, boolean adjustForAnchor, boolean showIcons) {
        MenuPopup helper = this.getPopup();

        helper.setShowIcons(showIcons);
        if (adjustForAnchor) {
            int gravity = this.gravity;
            // Relative gravity such as START is resolved against a direction taken from the anchor
            // view before the right-edge test.
            int absGravity = Gravity.getAbsoluteGravity(gravity,
                    this.anchorView.getLayoutDirection());
            boolean rightGravity = (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            if (rightGravity) {
                x -= this.anchorView.getWidth();
            }
            helper.setHorizontalOffset(x);
            helper.setVerticalOffset(y);
            float density = this.context.getResources().getDisplayMetrics().density;
            // Builds a 48dp square centred on (x, y). At density 2.0, halfSize is 48 and the
            // rectangle is 96px wide.
            int halfSize = (int) ((48 * density / 2));
            helper.epicenterBounds = new Rect(
                    x - halfSize,
                    y - halfSize,
                    x + halfSize,
                    y + halfSize
            );
        }
        helper.show();
    }
}

/*
 * Abstract base that keeps popup settings in plain fields, which subclasses and open read later.
 * open builds a MenuAdapter over a fresh ListMenuPresenter and measures every row to size the
 * window. It then shows a modal ListPopupWindow and registers this popup among the menu's
 * presenters. Row taps come back through onItemClick to the menu's performItemAction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

/**
 * A popup that lists a menu beside an anchor view: StandardPopup shows one list, CascadingPopup
 * cascades submenus beside it. The setters are the ones PopupMenuHelper calls; their
 * values reach the lists opened afterwards.
 */
public abstract class MenuPopup implements MenuCallback, AdapterView.OnItemClickListener {
    public final Context context;
    public final int styleAttr;
    public View anchor;
    /** Epicenter of the show animation, set by PopupMenuHelper.show. */
    public Rect epicenterBounds;
    public PopupWindow.OnDismissListener dismissListener;
    public MenuCallback callback;
    public boolean overlapAnchor;
    public boolean showIcons;
    /**
     * Lists start at START gravity until setGravity changes it.
     */
    public int gravity = Gravity.START;
    public int horizontalOffset;
    public int verticalOffset;

    public MenuPopup(Context context, View anchor, int styleAttr) {
        this.context = context;
        this.anchor = anchor;
        // A zero style attribute falls back to the platform list popup style, so callers can pass
        // 0 for the default.
        this.styleAttr = styleAttr != 0 ? styleAttr : android.R.attr.listPopupWindowStyle;
    }

    /** Adds a menu to show. */
    public abstract void addMenu(ActionMenu menu);

    /** Whether the popup is showing. */
    public abstract boolean isShowing();

    /** Shows the popup. */
    public abstract void show();

    /** Sets the listener told when the popup is dismissed. */
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Sets the anchor view. */
    public final void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    /** Sets the callback told of closing menus and opening submenus. */
    public final void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    /** Whether the first list covers the anchor instead of dropping below it. */
    public final void setOverlapAnchor(boolean overlapAnchor) {
        this.overlapAnchor = overlapAnchor;
    }

    /** Sets the drop-down gravity. */
    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Whether rows show their item's icon. */
    public final void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /** Sets the horizontal offset from the anchor. */
    public final void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /** Sets the vertical offset from the anchor. */
    public final void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Opens one list of the menu's items at the anchor, as wide as its widest row, and makes this
     * popup a presenter of the menu.
     */
    public final ListPopupWindow open(ActionMenu menu, View anchorView, int dx, int dy) {
        MenuAdapter adapter = new MenuAdapter(new ListMenuPresenter(menu));
        // Copied before measuring, so the measured widths include the icon whenever showIcons is
        // set.
        adapter.showIcons = showIcons;
        int width = 0;
        // A throwaway parent gives getView a context, and resources for the density. Rows are
        // measured against it but never attached to it.
        FrameLayout measureParent = new FrameLayout(context);
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, measureParent);
            // Unspecified specs let each row take its natural width. For example, rows of 120 and
            // 180 pixels give a content width of 180.
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        ListPopupWindow window = new ListPopupWindow(context, null, styleAttr);
        window.setAdapter(adapter);
        // An empty menu measures 0, so the window falls back to wrapping its content.
        window.setContentWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnchorView(anchorView);
        window.setDropDownGravity(gravity);
        window.setHorizontalOffset(dx);
        window.setVerticalOffset(dy);
        // Bounds are applied only once set; while null, the window keeps its own default
        // epicenter.
        if (epicenterBounds != null) {
            window.setEpicenterBounds(epicenterBounds);
        }
        // Modal, so the list takes input focus while it is shown.
        window.setModal(true);
        window.setOnItemClickListener(this);
        // The contains check keeps repeated opens of the same menu from listing this popup twice.
        if (!menu.presenters.contains(this)) {
            menu.presenters.add(this);
        }
        window.show();
        return window;
    }

    /**
     * A tapped row runs its item; the menu then closes, which dismisses the list.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the menu from the list's own adapter. Each opened list therefore runs items of the
        // menu it shows, with this popup passed along.
        MenuAdapter adapter = (MenuAdapter) parent.getAdapter();
        adapter.menu.performItemAction(adapter.getItem(position), this, 0);
    }
}

// Stand-in for androidx.appcompat.widget.ActionBarContextView: the bar an action mode shows (title and subtitle, or a custom view).
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionViewCallback;

public class ActionBarContextView extends LinearLayout {
    /** The close button; null while the bar has none. */
    public View mClose;
    /** The custom view, shown instead of the titles. */
    public View mCustomView;
    /** The menu view. */
    public View mMenuView;
    /** The overflow presenter. */
    public ActionViewCallback mActionMenuPresenter;
    /** Whether the title may be left out when space is short. */
    public boolean mTitleOptional;
    private CharSequence title;
    private CharSequence subtitle;
    private TextView titleView;
    private TextView subtitleView;

    public ActionBarContextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        showTitles();
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        showTitles();
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    /**
     * A custom view replaces the titles; null brings them back.
     */
    public void setCustomView(View view) {
        if (mCustomView != null) {
            removeView(mCustomView);
        }
        mCustomView = view;
        if (view != null) {
            removeView(titleView);
            removeView(subtitleView);
            addView(view);
        } else {
            // Null restores the titles at once here; AppCompat's setCustomView only drops the
            // custom view and leaves the titles to be set up again later.
            showTitles();
        }
        requestLayout();
    }

    public void setTitleOptional(boolean titleOptional) {
        if (titleOptional != mTitleOptional) {
            requestLayout();
        }
        mTitleOptional = titleOptional;
    }

    private void showTitles() {
        if (mCustomView != null) {
            return;
        }
        if (titleView == null) {
            titleView = new TextView(getContext());
            subtitleView = new TextView(getContext());
        }
        if (titleView.getParent() == null) {
            addView(titleView);
            addView(subtitleView);
        }
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // Only the subtitle hides when empty; AppCompat also hides the whole title block when both
        // title and subtitle are empty.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }
}

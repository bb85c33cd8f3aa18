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
    public View l;
    /** The custom view, shown instead of the titles. */
    public View m;
    /** The menu view. */
    public View d;
    /** The overflow presenter. */
    public ActionViewCallback e;
    /** Whether the title may be left out when space is short. */
    public boolean s;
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
        if (m != null) {
            removeView(m);
        }
        m = view;
        if (view != null) {
            removeView(titleView);
            removeView(subtitleView);
            addView(view);
        } else {
            showTitles();
        }
        requestLayout();
    }

    public void setTitleOptional(boolean titleOptional) {
        if (titleOptional != s) {
            requestLayout();
        }
        s = titleOptional;
    }

    private void showTitles() {
        if (m != null) {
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
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }
}

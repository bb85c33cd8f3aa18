/*
 * Each call flips a section between visible and gone. It then rewrites the toggle button's label
 * from the section title, the item count and a word for the next action.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.brariza.mobile.MainActivity;
import com.brariza.mobile.R;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * The toggle of a collapsible section: shows or hides its content and relabels the button.
 */
public final class ToggleListener implements Action {
    public final LinearLayout content;
    public final ToggleHolder holder;
    public final MainActivity activity;
    public final String title;
    public final ArrayList items;

    public ToggleListener(LinearLayout content, ToggleHolder holder, MainActivity activity, String title, ArrayList items) {
        this.content = content;
        this.holder = holder;
        this.activity = activity;
        this.title = title;
        this.items = items;
    }

    @Override
    public final Object call() {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the first call on
        // a hidden section shows it.
        boolean show = content.getVisibility() != View.VISIBLE;
        content.setVisibility(show ? View.VISIBLE : View.GONE);
        // The count is read from items on every tap, so items added later show up in the label;
        // holder.button must already be set here.
        holder.button.setText(activity.getString(R.string.section_title, title, Integer.valueOf(items.size()),
                show ? "\u3092\u96a0\u3059" : activity.getString(R.string.section_show)));
        return Unit.INSTANCE;
    }
}

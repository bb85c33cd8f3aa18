/*
 * Declares the title, subtitle, custom view, menu and lifecycle operations an action mode
 * implements, with text and string-resource forms of the title and subtitle. ActionModeWrapper
 * forwards framework ActionMode calls to these methods and reads and writes tag directly.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract contract for an action mode. tag and selected are plain fields with no behaviour here.
 */
public abstract class ActionModeBase {

    public @Nullable Object tag;

    public boolean selected;

    public abstract void setTitle(@Nullable CharSequence title);

    public abstract void setSubtitle(@Nullable CharSequence subtitle);

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract void dismiss();

    public abstract @Nullable CharSequence getTitle();

    public abstract @Nullable CharSequence getSubtitle();

    public abstract @NonNull ActionMenu getMenu();

    public abstract @NonNull MenuInflater getMenuInflater();

    public abstract @Nullable View getView();

    /**
     * Takes a string resource id instead of the text itself.
     */
    public abstract void setTitleRes(int resId);

    public abstract void setSubtitleRes(int resId);

    /**
     * Receives the hint given through ActionMode.setTitleOptionalHint; isTitleOptional reports it.
     */
    public abstract void setTitleOptional(boolean optional);

    public abstract boolean isTitleOptional();
}

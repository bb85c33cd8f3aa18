/*
 * Adapts an ActionModeBase to android.view.ActionMode by passing each framework call straight to
 * the wrapped mode. The int title and subtitle overloads go to the mode's resource-id methods, and
 * finish goes to dismiss.
 */
package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Presents an ActionModeBase as a framework ActionMode to the app's ActionMode.Callback.
 */
public final class ActionModeWrapper extends ActionMode {
    public final Context context;
    public final ActionModeBase mode;

    public ActionModeWrapper(Context context, ActionModeBase mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        mode.setTitleRes(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mode.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        mode.setSubtitleRes(resId);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        mode.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return mode.isTitleOptional();
    }

    @Override
    public void setTag(Object tag) {
        // The tag lives on the wrapped mode, so any other wrapper of the same mode sees the same
        // tag.
        mode.tag = tag;
    }

    @Override
    public Object getTag() {
        return mode.tag;
    }

    @Override
    public void setCustomView(View view) {
        mode.setCustomView(view);
    }

    @Override
    public void invalidate() {
        mode.invalidate();
    }

    @Override
    public void finish() {
        mode.dismiss();
    }

    @Override
    public Menu getMenu() {
        // Wraps the mode's ActionMenu in a new MenuWrapper on every call, so two calls return
        // distinct objects over the same menu.
        return new MenuWrapper(context, mode.getMenu());
    }

    @Override
    public CharSequence getTitle() {
        return mode.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mode.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return mode.getView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mode.getMenuInflater();
    }
}

/*
 * Each row gets its own instance fixed to one page, so the clicked view is not consulted; the page
 * switches before the drawer closes.
 */
package unnamed;

import android.view.View;

import com.brariza.mobile.MainActivity;

/**
 * A drawer row: shows its page and closes the drawer.
 */
public final class PageNavListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Page page;

    public PageNavListener(MainActivity activity, Page page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        activity.showPage(page);
        activity.closeNavigation();
    }
}

/*
 * Drives the navigation drawer with real touch and key events sent to the activity. It checks how
 * the drawer opens (menu button, edge swipe), how it closes (close button, scrim tap, Back,
 * choosing a page), and which pages it offers before and after enrollment. tap, gesture and touch
 * turn coordinates into MotionEvents for dispatchTouchEvent, and they let the main looper run
 * after each event. assertDrawer waits out the slide before it reads the drawer's flag, offset,
 * scrim and text.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class NavigationTest extends AppTestBase {
    @Test
    public void drawerOpensClosesAndShowsPages() throws Exception {
        tap(find(activity.getWindow().getDecorView(), "☰").get(0));
        assertDrawer(true);
        // Before enrollment, tapping the graph page leaves the drawer open and the title
        // unchanged.
        tap(row("性能グラフ"));
        assertDrawer(true);
        assertEquals("サーバー状態", String.valueOf(activity.currentPageTitle.getText()));
        tap(row("アプリ更新"));
        assertDrawer(false);
        assertEquals("アプリ更新", String.valueOf(activity.currentPageTitle.getText()));

        swipe();
        assertDrawer(true);
        tap(find(activity.navigationDrawer, "×").get(0));
        assertDrawer(false);
        swipe();
        // The tap lands 10 px inside the right edge of the scrim, outside the drawer, and closes
        // it.
        tap(activity.navigationScrim.getWidth() - 10, 300);
        assertDrawer(false);
        swipe();
        // Back with the drawer open only closes the drawer, so the activity keeps running.
        back();
        assertDrawer(false);
        assertFalse(activity.isFinishing());

        enroll();
        swipe();
        // Once enrolled, the drawer no longer lists the enrollment page.
        assertTrue(find(activity.drawerNavigationContainer, "端末登録").isEmpty());
        tap(row("性能グラフ"));
        assertDrawer(false);
        assertEquals("性能グラフ", String.valueOf(activity.currentPageTitle.getText()));
        // Back with the drawer closed finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeOpensOnlyFromTheEdgeAndSideways() throws Exception {
        // Three swipes are tried in turn. One starts 30dp in, which is too far from the edge. One
        // starts at the edge but drifts 45dp downward after 26dp. Only the flat swipe from 4dp,
        // moving 96dp right, opens the drawer.
        gesture(30, 150, 110, 150, 110, 150);
        assertDrawer(false);
        gesture(4, 150, 30, 195, 120, 150, 120, 150);
        assertDrawer(false);
        gesture(4, 150, 40, 150, 100, 150, 100, 150);
        assertDrawer(true);
    }

    View row(String title) {
        // Returns the parent of the matching text, so the tap lands on the whole row rather than
        // on its label.
        return (View) find(activity.drawerNavigationContainer, title).get(0).getParent();
    }

    /** Scrolls the view into sight as a user would, then a finger's tap at its middle, through the activity's touch handling. */
    void tap(View view) throws Exception {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Idling 20 ms lets the scroll settle before the position is read.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The Back key, as the window hands it to the activity. */
    void back() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** A swipe from the left edge: down within 24dp, then 80dp to the right. */
    void swipe() throws Exception {
        // Down at (4, 150), a single move to (84, 155), then up at that same point: 80dp right and
        // 5dp down.
        gesture(4, 150, 84, 155, 84, 155);
    }

    /** One finger's gesture through (x, y) points in dp: down at the first, moves, up at the last. */
    void gesture(float... xy) throws Exception {
        float dp = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is always down and the last is always up. With only two points the
            // gesture has no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(action, xy[i] * dp, xy[i + 1] * dp);
        }
    }

    void touch(int action, float x, float y) throws Exception {
        // The event is dispatched and then recycled to its pool. settle runs the work the event
        // posted before the next event or assertion.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    /** After the 180 ms slide: the drawer (and its scrim) on screen, or off it with the scrim gone. */
    void assertDrawer(boolean open) throws Exception {
        // Idling 200 ms covers the 180 ms slide. The 0.5 px tolerance absorbs rounding in the
        // final offset.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(open, activity.navigationOpen);
        assertEquals(open ? 0f : -activity.navigationDrawer.getWidth(), activity.navigationDrawer.getTranslationX(), 0.5f);
        assertEquals(open ? View.VISIBLE : View.GONE, activity.navigationScrim.getVisibility());
        assertEquals(open, screen().contains("端末ステータス"));
    }
}

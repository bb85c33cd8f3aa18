/*
 * Runs the app once, as the launcher would, and dumps what a user would see. It installs the
 * AndroidKeyStore provider and starts StandInServer on port 443. It then takes MainActivity
 * through setup, drains the main looper and prints the text of the shown views. Finally it renders
 * the decor view into a PNG with native graphics. The server is stopped in finally, so a failed
 * render does not leave the port held.
 */
package com.brariza.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.AndroidKeyStoreProvider;
import standin.StandInServer;

/** The start (README): the stand-ins, then MainActivity as the system launches it; prints the screen's text, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {
    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        StandInServer server = new StandInServer().start(443);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drains posted work so that views filled in after startup appear in both the text and
            // the image.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println(text);
            // The bitmap is ARGB_8888 at the decor view's laid-out size, and a zero width or
            // height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if the
            // target folder does not exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** Shown views' text; a view its translation moves off the screen (the closed drawer) is left out. */
    static void collectText(View view, StringBuilder out) {
        // Translation alone does not hide a view, so a translated view is kept only while part of
        // it still lies on screen.
        boolean translated = view.getTranslationX() != 0 || view.getTranslationY() != 0;
        if (!view.isShown() || translated && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews add nothing, and each non-empty one adds one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in child order, so the text comes out in view-tree order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}

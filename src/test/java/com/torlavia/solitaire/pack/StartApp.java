/*
 * Launches Main the way the launcher does and prints each visible view of its window, indented two
 * spaces per level. It then draws the whole decor view into a bitmap and saves it as a PNG. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.torlavia.solitaire.pack;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does (Main) under Robolectric, prints the views the screen
 * shows (id name, class, text) and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        print(root, 0);

        // The size comes from the decor view, which setup() has already laid out. A zero width or
        // height would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        // The stream is closed even if compress fails. The target directory must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " written to " + png);
        assertTrue(main.findViewById(R.id.button_play).isShown());
    }

    private static void print(View v, int depth) {
        // A hidden view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "-";
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry, such as a generated one, throws NotFoundException and
            // is printed as "#" plus its hex value.
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        // The text is quoted, so an empty TextView still shows as "".
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("  ".repeat(depth) + id + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }
}

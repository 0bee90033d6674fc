/*
 * Starts MainActivity, takes the intent it fires and builds the activity that the intent names, so
 * the test follows whatever first screen MainActivity picks. It then walks the decor view depth
 * first, printing each shown text, and renders the same view into a bitmap. Native graphics mode
 * is what makes the Canvas produce real pixels.
 */
package br.gov.rs.procergs.vpr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches MainActivity, follows it to the screen that
 * it opens, prints that screen's title and visible texts and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // Null when MainActivity starts nothing, in which case the next line fails with a
        // NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screen class is resolved by name from the intent and built with that same intent, so
        // its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        print(root);
        // Takes the decor view's size after setup() has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start.png");
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            // An empty field with a hint prints the hint in brackets, so a hint of "Senha" prints
            // "[Senha]"; a field with text, or with no hint, prints its text.
            System.out.println("  " + (t.length() > 0 || t.getHint() == null ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

package com.tellanor.facepay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanor.facepay.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


/**
 * The start command (README): the backend stand-in on this machine, then the launcher activity
 * through the real Application, as the system starts it. Prints the screen's texts and writes
 * target/screen.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w600dp-h900dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Screens.grantStorage();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup(). If layout had not run, a width or
        // height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. The target folder must already
        // exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, so texts
        // inside hidden containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

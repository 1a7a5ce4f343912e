package com.talleren.fastlemon.android_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under its host, Robolectric (not a test: surefire's default patterns skip it).
 * It starts the launcher activity, lets the splash initialise and open the main page, prints the
 * texts the main page shows and saves a picture of it as target/main-page.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        TestSupport.pump(1500);
        View root = main.getWindow().getDecorView();
        for (String text : TestSupport.visibleTexts(root)) {
            System.out.println("MAIN PAGE: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-page.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MAIN PAGE PICTURE: " + png.getAbsolutePath());
    }
}

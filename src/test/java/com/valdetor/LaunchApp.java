/*
 * Runs the app once under Robolectric on a 360 by 640 dp xhdpi screen and saves what the home
 * screen shows. main wraps the test in JUnitCore, so the class also runs as a plain program that
 * prints each failure's trace and exits with status 0 on success and 1 otherwise.
 */
package com.valdetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valdetor.views.activities.RevolveActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * Starts the app under Robolectric against the stand-in shop server (not one of surefire's tests):
 *   mvn -q test-compile exec:exec@launch
 * It prints the texts the home screen shows and writes target/screenshots/home.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ShopServer server = Shop.start();
        System.out.println("shop server: " + server.baseUrl());
        RevolveActivity activity = Shop.launch();
        // Three seconds of idling give the home screen time to load before its texts and size are
        // read.
        Shop.idle(3000);
        View root = activity.getWindow().getDecorView();
        for (String text : Shop.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        // mkdirs creates target/screenshots if missing; PNG ignores the quality of 100.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println("LaunchApp: " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Inflates each layout file found under src/main/res/layout with a Robolectric activity themed
 * like the app, skipping the sign-up layout. Failures are collected by layout name instead of
 * stopping the loop, so one run reports every broken layout, and a minimum count shows the loop
 * really inflated the set.
 */
package com.valdetor;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** The resources the code uses: every layout inflates. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the inflater is taken from the activity, so layouts that use
        // AppCompat theme attributes can resolve them.
        activity.setTheme(R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        try (Stream<Path> files = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // A file name such as item_row.xml becomes item_row, which is then looked up as a
                // field of R.layout to get its resource id.
                String name = file.getFileName().toString().replace(".xml", "");
                if (name.equals("activity_sign_up")) {
                    continue; // RevolveActivity's own layout, with its drawer fragment: every test that starts the app inflates it
                }
                try {
                    // The throwaway FrameLayout gives the inflater a parent for resolving layout
                    // params, and false keeps the view unattached.
                    View view = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
                    count += view != null ? 1 : 0;
                } catch (RuntimeException e) {
                    failed.add(name + ": " + e);
                }
            }
        }
        // All failures are joined into the assertion message, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Without this bound, an empty or partial listing would pass the empty-failures check.
        assertTrue(count > 200);
    }
}

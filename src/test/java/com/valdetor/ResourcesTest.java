package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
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
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The resources the code uses: every layout inflates, and every id the code names by number is of its type. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        try (Stream<Path> files = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString().replace(".xml", "");
                if (name.equals("activity_sign_up")) {
                    continue; // RevolveActivity's own layout, with its drawer fragment: every test that starts the app inflates it
                }
                try {
                    View view = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
                    count += view != null ? 1 : 0;
                } catch (RuntimeException e) {
                    failed.add(name + ": " + e);
                }
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        assertTrue(count > 200);
    }

    @Test
    public void numberedResourcesAreOfTheTypeTheirNumberNames() throws Exception {
        Map<Integer, String> types = new TreeMap<>(Map.of(0x02, "drawable", 0x03, "layout", 0x04, "anim", 0x09, "string",
                0x0a, "plurals", 0x0b, "dimen", 0x0d, "style", 0x0f, "color", 0x10, "array", 0x11, "id"));
        Pattern number = Pattern.compile("\\b(213[0-9]{7})\\b");
        Resources resources = Robolectric.buildActivity(AppCompatActivity.class).get().getResources();
        int checked = 0;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = number.matcher(new String(Files.readAllBytes(file)));
                while (m.find()) {
                    int id = (int) Long.parseLong(m.group(1));
                    assertEquals(file + " " + m.group(1), types.get((id >> 16) & 0xff), resources.getResourceTypeName(id));
                    checked++;
                }
            }
        }
        assertTrue(checked > 200);
    }
}

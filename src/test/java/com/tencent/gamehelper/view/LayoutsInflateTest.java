/*
 * Inflates every file in the source layout folder into a throwaway parent. It then calls, by
 * reflection, the static inflate(LayoutInflater, ViewGroup, boolean) of every generated binding
 * class found among the compiled classes. Failures are collected rather than thrown, so one run
 * lists every broken layout in the final assert's message.
 */
package com.tencent.gamehelper.view;

import static org.junit.Assert.assertEquals;

import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.gamehelper.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the app inflates, with the view classes it names (a <merge> one inside a parent), and
 * every view binding that has inflate builds its layout and finds the children it requires.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutAndBindingInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative, so the test must run from the module root.
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the extension: item_row.xml becomes item_row, the name of the R.layout field.
            String layout = file.substring(0, file.length() - ".xml".length());
            // A layout file without a matching R.layout field throws here and ends the test
            // instead of being collected.
            int id = R.layout.class.getField(layout).getInt(null);
            try {
                try {
                    // Inflating against a FrameLayout without attaching still lets the root's
                    // layout params resolve.
                    inflater.inflate(id, new FrameLayout(activity), false);
                } catch (InflateException e) {
                    // Only the error about a merge root is retried; any other inflate error is
                    // rethrown and collected below.
                    if (!String.valueOf(e.getMessage()).contains("<merge />")) {
                        throw e;
                    }
                    // A merge layout must attach to a real parent; a RelativeLayout lets children
                    // that use relative rules inflate.
                    inflater.inflate(id, new RelativeLayout(activity), true);
                }
            } catch (RuntimeException e) {
                failed.add(layout + ": " + e);
            }
        }
        Path classes = Paths.get("target/classes");
        List<String> bindings;
        try (Stream<Path> files = Files.walk(classes.resolve("com/tencent/gamehelper"))) {
            // Keeps top-level classes under a databinding folder whose names end in Binding,
            // skipping $ inner classes, and turns com/x/databinding/FooBinding.class into
            // com.x.databinding.FooBinding.
            bindings = files.map(p -> classes.relativize(p).toString())
                    .filter(p -> p.contains("databinding" + File.separator) && p.endsWith("Binding.class") && !p.contains("$"))
                    .map(p -> p.substring(0, p.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        for (String name : bindings) {
            Method inflate;
            try {
                inflate = Class.forName(name).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException e) {
                // Bindings without this inflate overload are skipped, not failed.
                continue;
            }
            try {
                inflate.invoke(null, inflater, new FrameLayout(activity), false);
            } catch (ReflectiveOperationException e) {
                // Reflection wraps the error thrown inside inflate, so the cause is what gets
                // reported.
                failed.add(name + ": " + e.getCause());
            }
        }
        // A failure prints every collected entry, one per line.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}

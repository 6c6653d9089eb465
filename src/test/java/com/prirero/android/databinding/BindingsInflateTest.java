/*
 * Finds every generated ViewBinding class by listing the com/prirero/android/databinding resource
 * directories on the test class path. It calls each class's static inflate through reflection into
 * a fresh FrameLayout, then measures and lays out the root. Failures are collected rather than
 * thrown, so one run reports every broken binding, and the test fails at the end if any were
 * collected or if no binding was found. A ClassNotFoundException is skipped when its class name,
 * with dots turned to slashes, appears between the left-out markers in README.md.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Inflates every binding's layout through the binding's own inflate: a view missing from a layout
 * or of another type than the binding asks for fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    /**
     * Empty activity used only as the themed context the layouts inflate in.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // README.md is read relative to the working directory; if either marker is missing,
        // indexOf gives -1, substring throws and the test errors before any binding is tried.
        String leftOut = new String(Files.readAllBytes(Paths.get("README.md")), StandardCharsets.UTF_8);
        leftOut = leftOut.substring(leftOut.indexOf("<!-- left-out:start -->"), leftOut.indexOf("<!-- left-out:end -->"));
        Set<String> names = new TreeSet<>();
        // getResources can return several directories for the same package, such as separate build
        // outputs; the TreeSet merges duplicate file names and sorts them. new File(URI) accepts
        // only file URIs.
        for (URL dir : Collections.list(getClass().getClassLoader().getResources("com/prirero/android/databinding"))) {
            names.addAll(Arrays.asList(new File(dir.toURI()).list()));
        }
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (String name : names) {
            // Skips inner classes and everything else whose file name does not end in
            // "Binding.class".
            if (!name.endsWith("Binding.class")) continue;
            Class<?> cls = Class.forName("com.prirero.android.databinding." + name.replace(".class", ""));
            // Only classes that implement ViewBinding are counted and inflated.
            if (!ViewBinding.class.isAssignableFrom(cls)) continue;
            count++;
            FrameLayout parent = new FrameLayout(activity);
            try {
                ViewBinding binding;
                try {
                    // Bindings for layouts with a merge root only have inflate(inflater, parent),
                    // with no attach flag, so this lookup throws NoSuchMethodException for them
                    // and the two-argument form is used instead.
                    Method inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                    // attach=false keeps the root out of the parent, which only supplies layout
                    // params.
                    binding = (ViewBinding) inflate.invoke(null, inflater, parent, false);
                } catch (NoSuchMethodException mergeRoot) {
                    Method inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                    binding = (ViewBinding) inflate.invoke(null, inflater, parent);
                }
                View root = binding.getRoot();
                assertNotNull(root);
                // A layout whose views can't be measured or placed fails here too.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            } catch (InvocationTargetException | RuntimeException e) {
                // Reflection wraps whatever inflate threw in InvocationTargetException. The loop
                // walks to the innermost cause and stops on a cause that points to itself, so it
                // cannot loop forever.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
                // For example, a cause message "a.b.Widget" is looked up in the left-out text as
                // "a/b/Widget".
                if (cause instanceof ClassNotFoundException && leftOut.contains(cause.getMessage().replace('.', '/'))) {
                    continue; // the layout names a view class that README's left-out list keeps out of the build
                }
                failures.add(cls.getSimpleName() + ": " + cause);
            }
        }
        assertTrue("no bindings found", count > 0);
        assertTrue(failures.size() + " of " + count + " failed:\n" + String.join("\n", failures), failures.isEmpty());
    }
}

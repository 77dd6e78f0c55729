/*
 * Each test brings up a screen under Robolectric, renders it and checks for some of its labels.
 * mainActivity reaches its class through the manifest's launch intent rather than naming it, so it
 * also checks that MainActivity is the launcher entry. homeActivity builds HomeActivity directly
 * with the FedAudioRecord and PresetEqualizer shadows. Both go through show, which lays the window
 * out at a fixed size, draws it into a bitmap, saves the bitmap and returns the visible texts that
 * collect gathers.
 */
package com.melnevio.alranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alranor.HomeActivity;
import com.alranor.HomeActivityTest;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts each screen as the app would, prints the texts it shows and writes a PNG of it under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Test
    public void mainActivity() throws Exception {
        // The launcher's way in: the package's launch intent, resolved from the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melnevio.alranor");
        // getLaunchIntentForPackage gives null when the package declares no launcher activity, and
        // this line would then throw.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, screen);
        // The launch intent is passed along, so the activity receives the same intent the launcher
        // sends.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        List<String> texts = show(activity, "target/main-screen.png");
        assertTrue(texts.contains("Listen"));
        assertTrue(texts.contains("Record"));
        assertTrue(texts.contains("Recordings"));
    }

    @Test
    @Config(shadows = {HomeActivityTest.FedAudioRecord.class, PresetEqualizer.class})
    public void homeActivity() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> texts = show(activity, "target/home-screen.png");
        assertTrue(texts.contains("Volume"));
        assertTrue(texts.contains("Boost"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_listen).getVisibility());
        // Its playback thread outlives the activity: with no recorder its next read throws and it ends.
        activity.audioRecord = null;
        activity.listening = true;
    }

    private static List<String> show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the window at 720 x 1280 pixels; without measure and layout the views
        // would have no size to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The bitmap has the laid-out size, and NATIVE graphics mode makes the draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/ is
        // missing there; try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + texts + "; picture: " + png);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so labels such as Listen are collected too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A parent's text comes before its children's, and children are visited in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

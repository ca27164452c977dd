package com.zoho.reports;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zoho.reports.phone.activities.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The program's start in its host: Robolectric creates AppGlobal (the manifest's application) and starts the launcher,
 * SignInActivity. Prints the screen's visible texts and writes a picture of it (start.png, or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startsOnSignInScreenWithItsEntries() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = Screen.texts(root);
        System.out.println("== SignInActivity shows:");
        texts.forEach(t -> System.out.println("  " + t));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Screen.png(root, png);
        System.out.println("== picture: " + png.getAbsolutePath());
        String all = String.join("\n", texts).toLowerCase();
        assertTrue(all, all.contains("sign in"));
        assertTrue(all, all.contains("feedback"));
    }
}

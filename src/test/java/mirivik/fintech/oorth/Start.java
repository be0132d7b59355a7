/*
 * main runs the nested Screen test through JUnitCore. The test points the app's "server_url"
 * preference at a StandInServer and launches the manifest's launcher activity. It then follows
 * each activity the current screen starts, idling the main looper after every launch, until no
 * explicit intent is left or a screen restarts itself. The last screen reached is printed with its
 * visible texts and drawn to a PNG.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server, launches the app from its manifest in
 * Robolectric (the Application, then the launcher activity), prints the screen that shows with its
 * visible texts and saves a PNG of it. Not a test: it asserts nothing.
 */
public class Start {

    public static void main(String[] args) {
        // The exit status is 1 when the test failed or threw, so a failed launch is visible to
        // whatever ran main.
        int failures = new JUnitCore().run(Screen.class).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            StandInServer server = StandInServer.start(0);
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The URL is built from server.port(). commit() is used rather than apply() so the
            // preference is written before the launched activity reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("server_url", "http://127.0.0.1:" + server.port()).commit();
            System.out.println("Stand-in server: http://127.0.0.1:" + server.port());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // With no launcher activity declared, the server is stopped and the run ends without
            // failing, so the exit status is 0.
            if (launch == null) {
                System.out.println("The launcher activity is not in the build yet.");
                server.stop();
                return;
            }
            Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, so its layout
            // exists before the looper is idled.
            Activity activity = Robolectric.buildActivity(start, launch).setup().get();
            // Fifty rounds of idle plus 100 ms, about five seconds, give main-thread work posted
            // from background threads time to run.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            Activity shown = activity;
            // Peeking leaves the intent queued; each pass follows only the next activity the
            // current screen started.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // An implicit intent has no component and cannot be built here, so the chain stops at
            // it.
            while (next != null && next.getComponent() != null) {
                System.out.println("Opened: " + next.getComponent().getClassName());
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                next = shadowOf(shown).peekNextStartedActivity();
                // A screen that starts its own class again would loop forever. The chain stops at
                // the instance already built.
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(shown.getClass().getName())) {
                    break;
                }
            }
            System.out.println("Screen: " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            // Math.max(…, 1) keeps createBitmap from getting a zero size when the decor view has
            // not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target must already exist there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved: target/screen.png");
            server.stop();
        }

        /**
         * Walks depth-first in child order and skips INVISIBLE and GONE subtrees entirely. It
         * prints only TextViews with non-empty text.
         */
        private static void printTexts(View view) {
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
}

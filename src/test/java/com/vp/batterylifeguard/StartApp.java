/*
 * Runs as a Robolectric test so that the app can be started the way the system would start it.
 * Each step depends on the one before. The battery state is posted first, because providers and
 * screens read it when they are created. The splash's delayed work must run before a second
 * activity has been asked for. The shown screen has a size only after it has been set up, and the
 * picture is drawn from that size.
 */
package com.vp.batterylifeguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B -Pstart test): Robolectric plays Android. It creates the Application,
 * posts the battery state and creates the manifest's providers as the system does, starts the manifest's launcher activity, runs the
 * splash delay on the main looper and starts the activity that the app asked for. It prints that
 * screen's visible texts and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // The battery state is posted before any provider or activity is created, so code that
        // reads it at startup finds a charging state at 80.
        app.sendStickyBroadcast(battery);
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Class.forName throws if a provider named in the manifest cannot be loaded, which
            // stops the start at once.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }

        // Opens the activity that the manifest marks as the launcher for this package.
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Started: " + splash.getClass().getSimpleName());
        // Moves the main looper's clock forward 4 seconds, so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // If the splash asked for no activity, this intent is null and launch throws a
        // NullPointerException.
        Activity shown = launch(shadowOf(app).getNextStartedActivity());
        // Gives the shown screen one second for its own posted work before its texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /** The host's part: start the activity that an intent names. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here, since the activity class is read from the component
        // name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent means the activity's getIntent returns it. setup runs the usual
        // lifecycle through to resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Only text that is shown and not empty is printed, in depth-first view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

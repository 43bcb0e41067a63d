/*
 * Every screen goes through start(Intent), which resolves the intent's class by name, so each
 * activity the app names is built without this code knowing its type. The splash's delayed launch
 * is read from its shadow once the looper has advanced.
 */
package jp.co.eldarex.webdacapoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is its host: starts the launcher activity, the activity
 * the splash asks for and, as TabHost would on a device, each tab's activity, and saves a PNG of
 * each screen under target/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash starts the next activity from a timed task; WebDacapoAppTest shows it fires
        // at 800 ms, and before that getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity tabs = start(shadowOf(splash).getNextStartedActivity());

        // The cast holds because the splash's intent names WebDacapoActivity.
        TabHost host = ((WebDacapoActivity) tabs).getTabHost();
        for (int label : WebDacapoAppTest.LABELS) {
            // Tabs are registered under their label text, so the tag is looked up through
            // getString.
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tabs.getString(label));
            start(shadowOf(spec).getContentAsIntent());
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        View decor = activity.getWindow().getDecorView();
        // The decor has a real size only after setup() has laid out the window; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Each class name gives one file, which is overwritten on every run, and FileOutputStream
        // fails if target/ does not exist.
        File file = new File("target", cls.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(cls.getName() + " -> " + file);
        return activity;
    }
}

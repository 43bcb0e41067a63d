/*
 * The splash is created from the package's launcher intent, the tab screen is set up directly, and
 * startTab reaches each tab's activity through its TabSpec's content intent. Images are checked by
 * resource id through createdFrom, so no pixels are compared. LABELS fixes the tab order and is
 * shared with AppStart.
 */
package jp.co.eldarex.webdacapoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Tests of the splash, the tab screen and each tab, run through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class WebDacapoAppTest {

    /**
     * Index i must mean the same tab here, in the icon and class arrays of
     * tabScreenShowsTitleBarAndFiveTabs and in the URL list of webTabsLoadTheirPagesInsideTheTab.
     */
    static final int[] LABELS = {R.string.tab_01, R.string.tab_02, R.string.tab_03, R.string.tab_04, R.string.tab_05};

    /** Starts the activity that a tab's TabSpec names, as TabHost would on a device. */
    static Activity startTab(WebDacapoActivity tabs, int label) throws Exception {
        // A tab is registered under its label's text, not under the resource id.
        TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(label));
        Intent intent = shadowOf(spec).getContentAsIntent();
        // The activity is built from its class name and given the same intent, so it sees what
        // TabHost would hand it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Gives the resource id the drawable was loaded from, so tests can match images by id instead
     * of by content.
     */
    static int createdFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void launcherShowsSplashThenOpensTabScreenAfter800ms() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(splash_activity.class.getName(), launch.getComponent().getClassName());

        // Only create() is run; the timed start still waits on the main looper, which is advanced
        // by hand below.
        splash_activity splash = Robolectric.buildActivity(splash_activity.class, launch).create().get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.splash, createdFrom(((ImageView) content.getChildAt(0)).getDrawable()));

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Idling 799 ms and then 1 ms pins the delay at exactly 800: nothing starts a millisecond
        // early, and at 800 the tab screen is started and the splash is finishing.
        looper.idleFor(Duration.ofMillis(799));
        assertNull(shadowOf(splash).getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(WebDacapoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabScreenShowsTitleBarAndFiveTabs() {
        WebDacapoActivity tabs = Robolectric.buildActivity(WebDacapoActivity.class).setup().get();
        assertTrue(tabs.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
        ImageView title = tabs.getWindow().findViewById(R.id.imageView1);
        assertEquals(R.drawable.webdacapo_mobile, createdFrom(title.getDrawable()));

        int[] on = {R.drawable.t01_on, R.drawable.t02_on, R.drawable.t03_on, R.drawable.t04_on, R.drawable.t05_on};
        int[] off = {R.drawable.t01_off, R.drawable.t02_off, R.drawable.t03_off, R.drawable.t04_off, R.drawable.t05_off};
        Class<?>[] activities = {t01_activity.class, t02_activity.class, t03_activity.class, t04_activity.class, t05_activity.class};
        TabHost host = tabs.getTabHost();
        for (int i = 0; i < 5; i++) {
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tabs.getString(LABELS[i]));
            View indicator = shadowOf(spec).getIndicatorAsView();
            TextView text = indicator.findViewById(R.id.tab_item_text);
            assertEquals(tabs.getString(LABELS[i]), text.getText().toString());
            ImageView icon = indicator.findViewById(R.id.tab_item_icon);
            // setSelected switches the state list, and getCurrent returns the drawable for the
            // current state, so each icon is checked both selected and unselected.
            icon.setSelected(true);
            assertEquals(on[i], createdFrom(icon.getDrawable().getCurrent()));
            icon.setSelected(false);
            assertEquals(off[i], createdFrom(icon.getDrawable().getCurrent()));
            assertEquals(activities[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // After setup, the first tab is the current one.
        assertEquals(0, host.getCurrentTab());
    }

    @Test
    public void webTabsLoadTheirPagesInsideTheTab() throws Exception {
        WebDacapoActivity tabs = Robolectric.buildActivity(WebDacapoActivity.class).setup().get();
        // Only the second entry differs in base, which matches t02_activity's url_base_mag.
        String[] urls = {
            "http://localhost:8080/view1/", "http://localhost:8080/mag/view2/",
            "http://localhost:8080/view3/", "http://localhost:8080/view4/"};
        for (int i = 0; i < 4; i++) {
            WebView web = startTab(tabs, LABELS[i]).findViewById(R.id.webview);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // A client must be present for tapped links to stay inside the WebView.
            assertNotNull(shadowOf(web).getWebViewClient());
        }
    }

    @Test
    public void comicTabShowsPageFittedAndCentred() throws Exception {
        WebDacapoActivity tabs = Robolectric.buildActivity(WebDacapoActivity.class).setup().get();
        Activity comic = startTab(tabs, R.string.tab_05);
        // Unlike the tab screen with its custom title, the comic tab's window has no title.
        assertTrue(comic.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = comic.findViewById(android.R.id.content);
        ImageViewEx image = (ImageViewEx) content.getChildAt(0);
        assertEquals(R.drawable.comic_1, createdFrom(image.getDrawable()));

        // A portrait view and the 800x1200 page: the height fits, the width is centred.
        float scale = image.getHeight() / 1200f;
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(scale, values[Matrix.MSCALE_X], 1e-4f);
        assertEquals(scale, values[Matrix.MSCALE_Y], 1e-4f);
        // The leftover width is split evenly; for example, a view 320 by 470 gives a scale of
        // 470/1200 ≈ 0.392, a page about 313 wide and about 3.5 on each side.
        assertEquals((image.getWidth() - 800 * scale) / 2, values[Matrix.MTRANS_X], 1e-3f);
        // Fitting by height leaves no vertical offset.
        assertEquals(0, values[Matrix.MTRANS_Y], 1e-3f);
    }
}

/*
 * showTab5 builds the comic activity, takes the content frame's first child and records the view
 * centre, which touch() uses as the midpoint of every synthetic gesture. touch() dispatches
 * through the parent, so events travel the same route as real input. pinch() and values() are
 * built on touch(), and each test checks only the image matrix or the result of getFitScale.
 */
package jp.co.eldarex.webdacapoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that tab 5's zoom and pan rest on, through the ImageViewEx that tab 5 lays out. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewExTest {

    /**
     * Shifting 1 left by this puts pointer index 1 into the action, marking the second finger as
     * the one that goes down or up.
     */
    private static final int SECOND = MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private ImageViewEx image;
    /**
     * Not final: the drag test moves the centre between events, and later touches follow it.
     */
    private float centreX;
    private float centreY;

    @Before
    public void showTab5() {
        // setup() lays the view out, so the width and height read below are real sizes and not
        // zero.
        t05_activity comic = Robolectric.buildActivity(t05_activity.class).setup().get();
        image = (ImageViewEx) ((ViewGroup) comic.findViewById(android.R.id.content)).getChildAt(0);
        centreX = image.getWidth() / 2f;
        centreY = image.getHeight() / 2f;
    }

    /** One finger, or two a span apart, about the view's centre, handed in by its parent. */
    private boolean touch(int action, float span, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span/2 left of centre and finger 1 span/2 right, so their distance is
            // span; for example, span 300 gives centreX-150 and centreX+150. With one finger and
            // span 0, the finger is on the centre.
            coords[i].x = centreX + (i == 0 ? -span : span) / 2;
            coords[i].y = centreY;
        }
        long now = SystemClock.uptimeMillis();
        // After coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0, edgeFlags
        // 0, the touchscreen source and flags 0; the result says whether the view tree took the
        // event.
        return ((ViewGroup) image.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Fingers 250 px apart, then 300 (the gesture starts there), then 300 * factor, then lifted. */
    private void pinch(float factor) {
        touch(MotionEvent.ACTION_DOWN, 250, 1);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << SECOND), 250, 2);
        touch(MotionEvent.ACTION_MOVE, 300, 2);
        // Going from 300 to 300 * factor makes the span ratio exactly factor; for example, a
        // factor of 2 ends at 600.
        touch(MotionEvent.ACTION_MOVE, 300 * factor, 2);
        // The pointer-up still carries both pointers, because the finger being lifted is reported
        // in that event.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << SECOND), 300 * factor, 2);
        touch(MotionEvent.ACTION_UP, 300 * factor, 1);
        // A second of main-looper time lets anything the view posted on release run before the
        // matrix is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private float[] values() {
        float[] values = new float[9];
        // getValues copies the nine entries, so the array keeps this moment's state after later
        // gestures.
        image.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void pinchEndsClampedSnappedBackOrWhereItStopped() {
        // This is a copy, so later pinches cannot change the baseline that the first assertion
        // compares against.
        Matrix fitted = new Matrix(image.getImageMatrix());

        // A pinch that would shrink the image below the fitted scale ends back at the fitted
        // matrix exactly.
        pinch(0.8f);
        assertEquals(fitted, image.getImageMatrix());

        // A factor of 2 stays within the limits, so the result should be the fitted matrix scaled
        // by 2 about the point the fingers were centred on.
        pinch(2);
        Matrix zoomed = new Matrix(fitted);
        zoomed.postScale(2, 2, centreX, centreY);
        float[] zoomedValues = new float[9];
        zoomed.getValues(zoomedValues);
        assertArrayEquals(zoomedValues, values(), 1e-3f);

        // From about 0.78, a factor of 3 would end near 2.35.
        pinch(3);
        // Both axes end exactly on MAX_SCALE, so the cap is applied after the gesture and sits
        // below the unclamped result.
        assertEquals(image.MAX_SCALE, values()[Matrix.MSCALE_X], 1e-6f);
        assertEquals(image.MAX_SCALE, values()[Matrix.MSCALE_Y], 1e-6f);
    }

    @Test
    public void touchIsTakenAtFittedScaleAndDragsOnceZoomed() {
        // Even at fitted scale, where there is nothing to pan, the view reports the down as
        // handled.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 0, 1));
        touch(MotionEvent.ACTION_UP, 0, 1);

        pinch(2);
        float[] before = values();
        // Once zoomed, one finger moving by (30, 50) shifts only the translation, by exactly that
        // amount, with no change in scale.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 0, 1));
        centreX += 30;
        centreY += 50;
        touch(MotionEvent.ACTION_MOVE, 0, 1);
        assertEquals(before[Matrix.MTRANS_X] + 30, values()[Matrix.MTRANS_X], 1e-3f);
        assertEquals(before[Matrix.MTRANS_Y] + 50, values()[Matrix.MTRANS_Y], 1e-3f);
    }

    @Test
    public void bitmapSetAfterLayoutIsFittedAndCentred() {
        // A landscape bitmap in the portrait view: the width fits, the height is centred.
        image.setImageBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        // For example, a view 320 wide gives a scale of 320/600 ≈ 0.533, a drawn height of about
        // 213, and the rest of the height split evenly above and below.
        float scale = image.getWidth() / 600f;
        float[] values = values();
        assertEquals(scale, values[Matrix.MSCALE_X], 1e-5f);
        assertEquals(scale, values[Matrix.MSCALE_Y], 1e-5f);
        assertEquals(0, values[Matrix.MTRANS_X], 1e-3f);
        assertEquals((image.getHeight() - 400 * scale) / 2, values[Matrix.MTRANS_Y], 1e-3f);
    }

    @Test
    public void fitScaleChoosesTheAxisByOrientationAndForceIn() {
        // Portrait view: a portrait image fits the height, unless it overflows the width and forceIn.
        assertEquals(470 / 1200f, image.getFitScale(320, 470, 800, 1200, true), 1e-6f);
        // Without forceIn the height rule stands even though 800 * 0.47 = 376 overflows the
        // 300-wide view.
        assertEquals(470 / 1000f, image.getFitScale(300, 470, 800, 1000, false), 1e-6f);
        // With forceIn the width is used instead, 300/800 = 0.375, so the whole page fits inside
        // the view.
        assertEquals(300 / 800f, image.getFitScale(300, 470, 800, 1000, true), 1e-6f);
        // Portrait view, landscape image: the width, forceIn or not.
        assertEquals(320 / 600f, image.getFitScale(320, 470, 600, 400, true), 1e-6f);
        // Landscape view, portrait image: the height, forceIn or not.
        assertEquals(320 / 1200f, image.getFitScale(470, 320, 800, 1200, true), 1e-6f);
        // Landscape view, landscape image: the width, unless the height falls short and forceIn.
        assertEquals(470 / 600f, image.getFitScale(470, 320, 600, 500, true), 1e-6f);
        // Here the width rule gives 0.47 and a drawn height of 235, short of the 320-high view.
        assertEquals(470 / 1000f, image.getFitScale(470, 320, 1000, 500, false), 1e-6f);
        // With forceIn the height is filled instead: 320/500 = 0.64, which makes the image 640
        // wide in a 470-wide view.
        assertEquals(320 / 500f, image.getFitScale(470, 320, 1000, 500, true), 1e-6f);
    }
}

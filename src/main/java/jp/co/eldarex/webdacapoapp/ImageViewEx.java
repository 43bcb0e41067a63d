/*
 * An ImageView that shows a bitmap fitted and centred in the view, lets the user pinch-zoom it,
 * and lets the user drag it once it is zoomed. setImageBitmap and onSizeChanged build the fitted
 * transform from getFitScale and store it in minMatrix and imgMatrix. onTouchEvent feeds every
 * event to a ScaleGestureDetector, whose listener scales from a snapshot taken at the start of the
 * pinch. When the pinch ends, the listener clamps the result to MAX_SCALE or snaps back to
 * minMatrix. When no pinch is running and the image is not at the fitted scale, a
 * GestureDetector's scroll callback translates imgMatrix, the transform that both listeners share.
 */
package jp.co.eldarex.webdacapoapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {
    ImageViewEx imageViewEx = null;
    Bitmap bmp;

    /**
     * Absolute scale cap, compared with MSCALE_X only in onScaleEnd, so a pinch can pass it
     * briefly before being pulled back.
     */
    public float MAX_SCALE = 2.f;

    /**
     * Fitted, centred transform; the pinch snaps back to it when it ends at or below minScale.
     */
    private Matrix minMatrix = new Matrix();
    private float minScale = 1;

    /**
     * Copy of imgMatrix taken in onScaleBegin; onScale rebuilds from it instead of compounding.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix imgMatrix = new Matrix();

    private ScaleGestureDetector scale_detector = null;
    private GestureDetector gesture_detector = null;


    public ImageViewEx(Context context) {
        this(context, null, 0);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imageViewEx = this;

        // setImageMatrix only affects drawing while the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX);

        scale_detector = new ScaleGestureDetector(context, onScaleGestureListener);
        gesture_detector = new GestureDetector(context, onGestureListener);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        bmp = bm;
        super.setImageBitmap(bm);

        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero; onSizeChanged does the fitting once the view is
        // measured.
        if (w == 0 || h == 0) {
            return;
        }
        Matrix m = new Matrix();
        // Example: a 1080x1920 view with a 1000x2000 bitmap gives minScale 1920/2000 = 0.96, so
        // the image is 960 wide, center_left = (1080-960)/2 = 60 and center_top = 0.
        minScale = getFitScale(w, h, bm.getWidth(), bm.getHeight(), false);

        float[] values = new float[9];
        // Starts from identity values, then overwrites only scale and translation, giving a plain
        // scale-then-offset transform.
        m.getValues(values);

        float center_left = (w - bm.getWidth() * minScale) / 2;
        float center_top = (h - bm.getHeight() * minScale) / 2;

        values[Matrix.MSCALE_X] = minScale;
        values[Matrix.MSCALE_Y] = minScale;
        values[Matrix.MTRANS_X] = center_left;
        values[Matrix.MTRANS_Y] = center_top;

        m.setValues(values);

        minMatrix.set(m);

        imgMatrix.set(m);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Matrix m = new Matrix();
        Drawable dw = getDrawable();
        // Uses the drawable's intrinsic size rather than bmp, so a size change refits whatever
        // drawable is shown.
        minScale = getFitScale(w, h, dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), false);

        float[] values = new float[9];
        m.getValues(values);

        float center_left = (w - dw.getIntrinsicWidth() * minScale) / 2;
        float center_top = (h - dw.getIntrinsicHeight() * minScale) / 2;

        values[Matrix.MSCALE_X] = minScale;
        values[Matrix.MSCALE_Y] = minScale;
        values[Matrix.MTRANS_X] = center_left;
        values[Matrix.MTRANS_Y] = center_top;

        m.setValues(values);

        minMatrix.set(m);

        imgMatrix.set(m);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reasserted on every touch so the matrix stays in effect even if the scale type was
        // changed elsewhere.
        setScaleType(ScaleType.MATRIX);

        // The scale detector sees every event first so it can recognise a second finger starting a
        // pinch.
        scale_detector.onTouchEvent(event);

        boolean ret = false;
        if (scale_detector.isInProgress()) {
            ret = true;
        } else {
            float[] values = new float[9];
            imgMatrix.getValues(values);

            // At the fitted scale the touch is taken but not dragged; taking the first finger is
            // what brings the second one that starts a pinch. Exact equality works because the
            // snap-back copies minMatrix itself.
            if (values[Matrix.MSCALE_X] == minScale) {
                ret = true;
            } else {
                if (!gesture_detector.onTouchEvent(event)) {
                    return false;
                }
                // Long-press detection is on by default, so events the gesture detector took are
                // reported as handled.
                if (gesture_detector.isLongpressEnabled()) {
                    ret = true;
                }
            }
        }
        return ret;
    }


    public final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        public boolean onScale(ScaleGestureDetector detector) {
            // SimpleOnScaleGestureListener.onScale returns false, so the detector keeps its
            // starting span and getScaleFactor stays relative to the pinch start; hence the
            // rebuild from baseMatrix each time.
            imgMatrix.set(baseMatrix);

            float next_scale = detector.getScaleFactor();
            imgMatrix.postScale(next_scale, next_scale, detector.getFocusX(), detector.getFocusY());

            setImageMatrix(imgMatrix);

            return super.onScale(detector);
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            baseMatrix.set(imgMatrix);

            return super.onScaleBegin(detector);
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            Matrix m = new Matrix();
            m.set(baseMatrix);

            float[] values = new float[9];
            m.getValues(values);

            // Example: a base scale of 1.5 and a factor of 1.6 give 2.4 > 2, so clamp_factor =
            // 2/1.5 ≈ 1.333 and the final scale is 2.0 about the focus point.
            float after_scale = values[Matrix.MSCALE_X] * detector.getScaleFactor();

            if(after_scale > MAX_SCALE){
                // clamp the zoom to MAX_SCALE, relative to the scale at gesture start
                float clamp_factor = MAX_SCALE / values[Matrix.MSCALE_X];
                m.postScale(clamp_factor, clamp_factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(m);
            imgMatrix.set(m);
                }
            else{
                // Between minScale and MAX_SCALE, imgMatrix keeps the transform last set in
                // onScale.
                if( after_scale <= minScale ){
                    imgMatrix.set(minMatrix);
                    setImageMatrix(minMatrix);
                }
            }
            super.onScaleEnd(detector);
        }
    };

    public final GestureDetector.SimpleOnGestureListener onGestureListener =
    new GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event lets the detector go on reporting scrolls for this
        // gesture.
        public boolean onDown(MotionEvent e) {
            return true;
        }
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float[] values = new float[9];
            imgMatrix.getValues(values);
            if( values[Matrix.MSCALE_X] != 1.0 ){
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                imgMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imgMatrix);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        public void onShowPress(MotionEvent e) {
        }
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };


    /**
     * A portrait target with a portrait source fits the height, and forceIn shrinks it to the
     * width if it overflows; a landscape or square target with a landscape or square source fits
     * the width, and forceIn enlarges it to cover the height. Mixed orientations fit the target's
     * shorter side. Example: a 1920x1080 target with a 1000x500 source gives 1.92, leaving the
     * height at 960 < 1080 unless forceIn is set.
     */
    public float getFitScale(int dest_width, int dest_height, int src_width, int src_height, boolean forceIn){
        float ret = 0;
        if (dest_width < dest_height){
            if(src_width < src_height ){
                ret = (float)dest_height / (float)src_height;
                if( src_width * ret > dest_width ){
                    if(forceIn) ret = (float)dest_width / (float)src_width;
                }
            }
            else{
                ret = (float)dest_width / (float)src_width;
            }
        }
        else {
            if (src_width < src_height) {
                ret = (float)dest_height / (float)src_height;
            } else {
                ret = (float)dest_width / (float)src_width;
                if( src_height * ret < dest_height ){
                    if(forceIn) ret = (float)dest_height / (float)src_height;
                }
            }
        }

        return ret;
    }


}

/*
 * Pinch zoom for an ImageView: every touch goes to a ScaleGestureDetector, whose scale callback
 * multiplies the running zoom and applies the change to a matrix around the fingers' focus point.
 * The picture is first drawn fitted and centred. On the first pinch the view switches to matrix
 * scaling, starting from that fitted matrix.
 */
package com.zennoro.chat.phputil;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its picture with a pinch, from the fitted size up to four times.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zoom starts from the fitted picture as it is drawn now
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamped to 1..4 so the picture never shrinks below its fitted size: at zoom 3.5
                // a factor of 1.5 gives 5.25, cut to 4, so the matrix is scaled by 4/3.5, about
                // 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }
}

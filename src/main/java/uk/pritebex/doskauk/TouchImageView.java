/*
 * A ScaleGestureDetector, fed every touch event, tracks the overall zoom in one field. Each scale
 * step is clamped so that zoom stays between 1 and 4, and it is applied to the image matrix around
 * the fingers' focus point. Reaching 1 hands the picture back to FIT_CENTER.
 */
package uk.pritebex.doskauk;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture zooms with a pinch, from its fitted size up to four times that.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step to between 1/zoom and 4/zoom: at zoom 3 a factor of 2 becomes
                // 4/3, ending at 4; at zoom 1.5 a factor of 0.5 becomes 2/3, ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                if (zoom <= 1f) {
                    // Back at the fitted size: let the view centre the picture again.
                    zoom = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // Copying the current matrix lets the steps compound; the first step starts from
                // the fitted matrix, read before the scale type switches.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}

/*
 * Draws a camera viewfinder overlay: a translucent black veil over the whole view with a
 * transparent square cut out of its center, plus white L-shaped marks at the square's four
 * corners. init prepares an erasing paint and a stroke paint once. Each onDraw picks the square
 * from the current orientation and measured size, erases it inside an offscreen layer, then
 * strokes the corners on top. In the layout editor only the veil is drawn.
 */
package de.mivevel.app.tablet.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import de.mivevel.app.tablet.R;

public class CameraOverlay extends View {

    private Paint clearPaint;
    private Paint cornerPaint;

    private int lineLength;
    private int lineStrength;

    public CameraOverlay(Context context) {
        super(context);
        init();
    }

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Dimensions come back as whole pixels. The clear paint's CLEAR mode erases whatever it covers
     * instead of painting a colour.
     */
    private void init() {

        lineLength = getResources().getDimensionPixelSize(R.dimen.camera_overlay_corner_length);
        lineStrength = getResources().getDimensionPixelSize(R.dimen.camera_overlay_corner_strength);

        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(lineStrength);
        cornerPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        cornerPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAntiAlias(true);
        clearPaint.setFilterBitmap(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            // The veil and the hole go into an offscreen layer so that CLEAR erases only the veil
            // there; restoreToCount then composites the layer onto the canvas.
            int savedCanvas = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG
            );
            Log.i("CameraOverlay", String.format("Breite: %s | Höhe: %s:", getMeasuredWidth(), getMeasuredHeight()));
            // The alpha byte 0x9A is 154 of 255, so the black is about 60 percent opaque.
            canvas.drawColor(0x9A000000);

            RectF rect = getOptimalClearRect();

            canvas.drawRect(rect, clearPaint);
            // Corners are drawn after the layer is restored, so the clear rectangle cannot erase
            // them.
            canvas.restoreToCount(savedCanvas);

            // Half the stroke width. The vertical strokes run this far past each end, so they fill
            // the notch left where a horizontal stroke with a butt end meets them at the corner.
            // With a 4 px stroke, the top-left vertical line starts 2 px above rect.top.
            float correction = ((float) lineStrength) / 2;

            canvas.drawLine(rect.left, rect.top - correction, rect.left, rect.top + lineLength + correction,
                    cornerPaint); // Left - Top vertical
            canvas.drawLine(rect.left, rect.top, rect.left + lineLength, rect.top,
                    cornerPaint); // Left - Top horizontal
            canvas.drawLine(rect.right, rect.top - correction, rect.right, rect.top + lineLength + correction,
                    cornerPaint); // Right - Top vertical
            canvas.drawLine(rect.right - lineLength, rect.top, rect.right, rect.top,
                    cornerPaint); // Right - Top horizontal
            canvas.drawLine(rect.left, rect.bottom - lineLength + correction, rect.left, rect.bottom + correction,
                    cornerPaint); // Left - Bottom vertical
            canvas.drawLine(rect.left, rect.bottom, rect.left + lineLength, rect.bottom,
                    cornerPaint); // Left - Bottom horizontal
            canvas.drawLine(rect.right, rect.bottom - lineLength + correction, rect.right, rect.bottom + correction,
                    cornerPaint); // Right - Bottom vertical
            canvas.drawLine(rect.right - lineLength, rect.bottom, rect.right, rect.bottom,
                    cornerPaint); // Right - Bottom horizontal
        } else {
            Log.i("CameraOverlay", String.format("Breite: %s | Höhe: %s:", getMeasuredWidth(), getMeasuredHeight()));
            canvas.drawColor(0x9A000000);
        }

    }

    /**
     * Only landscape uses the landscape rectangle; portrait and any other orientation value use
     * the portrait one.
     */
    private RectF getOptimalClearRect() {
        RectF rect;
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                rect = calculateLandscapeOverlay();
                break;
            default:
                rect = calculatePortraitOverlay();
                break;
        }
        return rect;
    }

    /**
     * The square's side is half the height, and it is centred horizontally. For 1280x800: padding
     * 200, correction 480, left 440, top 200, right 840, bottom 600, giving a 400 px square. When
     * width minus height is odd, the halved correction rounds down and the rectangle comes out one
     * pixel wider than tall.
     */
    private RectF calculateLandscapeOverlay() {
        int padding = getMeasuredHeight() / 4;
        int squareCorectionValue = (getMeasuredWidth() - getMeasuredHeight());
        float left = padding + squareCorectionValue / 2;
        float top = padding;
        float right = getMeasuredWidth() - padding - squareCorectionValue / 2;
        float bottom = getMeasuredHeight() - padding;

        return new RectF(
                left,
                top,
                right,
                bottom
        );
    }

    /**
     * Mirror of the landscape case: the side is half the width, centred vertically. For 800x1280
     * the rectangle is left 200, top 440, right 600, bottom 840.
     */
    private RectF calculatePortraitOverlay() {
        int padding = getMeasuredWidth() / 4;
        int squareCorectionValue = (getMeasuredHeight() - getMeasuredWidth());
        float left = padding;
        float top = padding + squareCorectionValue / 2;
        float right = getMeasuredWidth() - padding;
        float bottom = getMeasuredHeight() - padding - squareCorectionValue / 2;

        return new RectF(
                left,
                top,
                right,
                bottom
        );
    }


}

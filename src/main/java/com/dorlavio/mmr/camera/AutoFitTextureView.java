/*
 * setAspectRatio stores a ratio and requests layout; onMeasure then shrinks one side so the view
 * keeps that ratio inside the size offered.
 */
package com.dorlavio.mmr.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** TextureView that measures itself to a given aspect ratio (the camera preview's), fitting inside the space it gets. */
public class AutoFitTextureView extends TextureView {
    private int ratioWidth;
    private int ratioHeight;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Until a positive ratio is set, or when a side is zero, the measurement from super
        // stands.
        if (ratioWidth <= 0 || ratioHeight <= 0 || width == 0 || height == 0) {
            return;
        }
        // Cross-multiplies in long to avoid int overflow; offered 1080x1920 with ratio 3:4 gives
        // 4320 < 5760, so width limits and the result is 1080x1440.
        if ((long) width * ratioHeight < (long) height * ratioWidth) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}

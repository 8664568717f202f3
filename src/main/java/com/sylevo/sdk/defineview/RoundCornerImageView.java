/*
 * ImageView that clips its drawing area to a rectangle with rounded corners before the normal
 * image drawing runs, so the image shows rounded corners.
 */
package com.sylevo.sdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    /**
     * Stroke-style, anti-aliased paint, set up the same way by all three constructors.
     */
    private Paint paint;

    public RoundCornerImageView(Context context) {
        super(context);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A new path is built on every draw from the current width and height, so the clip follows
        // size changes. For example, a 300x200 view clips to RectF(0,0,300,200) with 15-unit
        // corners.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        RectF rectF = new RectF(0, 0, w, h);

        // In canvas units, i.e. pixels, so the rounding looks smaller on denser screens.
        float radius = 15f;
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        // Must run after clipPath; drawing first would leave the corners square.
        super.onDraw(canvas);

    }
}

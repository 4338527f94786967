/*
 * Draws a square image view with a lock icon on a filled circle, ringed by a thin stroke. Its
 * colours come from the lockBackgroundColor and lockForegroundColor attributes, and both default
 * to transparent. onMeasure derives the circle geometry from the width. onDraw then layers the
 * background circle, the tinted icon and the ring in that order. On API 21 and later the view also
 * gets an oval outline for shadows.
 */
package com.sydato.android.attendance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.sydato.android.R;
import com.sydato.android.util.DimensionUtil;

public class LockView extends AppCompatImageView {

    /**
     * Ring width in dp. It is converted to pixels both for the paint's stroke width and for the
     * radius inset.
     */
    private static final float STROKE_WIDTH = 2;

    private int backgroundColor;
    private int foregroundColor;
    private Paint backgroundPaint;
    private Paint outlinePaint;
    private int center;
    private int strokeRadius;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockView);
        try {

            backgroundColor = typedArray.getColor(R.styleable.LockView_lockBackgroundColor,
                    Color.TRANSPARENT);

            foregroundColor = typedArray.getColor(R.styleable.LockView_lockForegroundColor,
                    Color.TRANSPARENT);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAntiAlias(true);
            outlinePaint = new Paint();
            outlinePaint.setColor(foregroundColor);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(DimensionUtil.dpToPx(getContext(), STROKE_WIDTH));

            // SRC_ATOP paints the foreground colour over the icon's opaque pixels only, so the
            // icon takes that colour whatever its own.
            setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP));
            setScaleType(ScaleType.CENTER);

            setImageResource(R.drawable.ic_card_lock);

        } finally {

            // recycle runs in finally so the TypedArray is returned even if a lookup throws.
            typedArray.recycle();

        }

        // Oval outline (API 21+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        center = width / 2;
        // Insetting the radius by half the stroke keeps the ring inside the bounds. For example, a
        // width of 48 px with a 4 px stroke gives center 24 and strokeRadius 24 - 2 = 22.
        strokeRadius = center - DimensionUtil.dpToPx(getContext(), STROKE_WIDTH) / 2;

        // Passing the width spec as the height spec makes the view square, so one center value
        // serves both axes.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background circle uses center as its radius. It is drawn before super.onDraw so the
        // icon sits on top of it, and the ring is drawn last over both.
        canvas.drawCircle(center, center, center, backgroundPaint);
        super.onDraw(canvas);
        canvas.drawCircle(center, center, strokeRadius, outlinePaint);
    }

}

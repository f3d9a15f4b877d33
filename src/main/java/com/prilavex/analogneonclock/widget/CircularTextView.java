/*
 * A text view drawn on top of a circular badge. Each draw paints a full circle in strokeColor,
 * then a smaller circle in solidColor inset by the stroke width, which leaves a ring. The text is
 * drawn last, on top. Colors and stroke width come only from the setters; the colors default to 0,
 * which is fully transparent.
 */
package com.prilavex.analogneonclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularTextView extends AppCompatTextView {
    int strokeColor;
    int solidColor;
    private float strokeWidthPx;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidBackgroundPaint = new Paint();
        solidBackgroundPaint.setColor(solidColor);
        solidBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokeBackgroundPaint = new Paint();
        strokeBackgroundPaint.setColor(strokeColor);
        strokeBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();
        // The larger side sets the diameter. An 80x60 view gives diameter 80 and radius 40,
        // centred at (40, 40).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        // Sizing only when the diameter changes keeps a draw from asking for another layout.
        if (this.getMaxHeight() != diameter || this.getMaxWidth() != diameter) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        canvas.drawCircle(radius, radius, radius, strokeBackgroundPaint);
        // The fill circle's radius is reduced by the stroke width, so a 6px stroke on radius 40
        // leaves a 34px fill circle.
        canvas.drawCircle(radius, radius, radius - strokeWidthPx, solidBackgroundPaint);

        // The superclass draws last, so the text sits above both circles.
        super.draw(canvas);
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with the display density. For example, 2 dp at density 3.0 gives 6
        // px.
        strokeWidthPx = dp * scale;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }
}

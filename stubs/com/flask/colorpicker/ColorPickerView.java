// Stand-in for the colour picker library's com.flask.colorpicker.ColorPickerView (not served by any
// registry here). A small working replacement written from this app's callers, not the library.
//
// It draws the initial colour as a swatch in the centre and `density` fully saturated hues on a ring
// around it, hue 0 (red) at the top and going clockwise. The centre swatch is selected at the
// start. A touch selects the swatch it falls on: inside the centre swatch the initial colour,
// anywhere else the ring swatch nearest by angle. The selection is worked out from the touch
// coordinates alone (no pixels are read), so it works where nothing is painted.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        CIRCLE
    }

    /** Width and height the view asks for, in dp. */
    private static final int PREFERRED_SIZE_DP = 240;

    // colors[0] is the initial colour (centre), colors[1..density] the ring hues.
    private int[] colors = new int[0];
    private int selectedIndex;
    private int initialColor = Color.WHITE;
    private int density = 12;
    private OnColorSelectedListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setClickable(true);
        buildColors();
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        buildColors();
    }

    public void setInitialColor(int color) {
        initialColor = color;
        buildColors();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors[selectedIndex];
    }

    /** Every colour shown: the initial colour first, then the ring hues clockwise from the top. */
    public Integer[] getAllColors() {
        Integer[] all = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            all[i] = colors[i];
        }
        return all;
    }

    /** Centre of swatch index (0 = centre swatch, 1..density = ring), in view coordinates. */
    public PointF getSwatchCenter(int index) {
        float cx = centerX();
        float cy = centerY();
        if (index <= 0) {
            return new PointF(cx, cy);
        }
        double angle = Math.toRadians(-90 + (index - 1) * 360.0 / density);
        float r = ringRadius();
        return new PointF(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)));
    }

    /** Selects the swatch at (x, y), as a touch there does, and tells the listener. */
    public void selectAt(float x, float y) {
        float dx = x - centerX();
        float dy = y - centerY();
        int index;
        if (Math.hypot(dx, dy) <= centerSwatchRadius()) {
            index = 0;
        } else {
            double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
            degrees = ((degrees % 360) + 360) % 360;
            index = 1 + (int) Math.round(degrees * density / 360.0) % density;
        }
        select(index);
    }

    private void select(int index) {
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onColorSelected(getSelectedColor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                selectAt(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A click without a position (keyboard, accessibility) moves the selection to the next swatch. */
    @Override
    public boolean performClick() {
        super.performClick();
        select((selectedIndex + 1) % colors.length);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = preferredSize();
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float swatchRadius = swatchRadius();
        for (int i = 0; i < colors.length; i++) {
            PointF c = getSwatchCenter(i);
            float radius = i == 0 ? centerSwatchRadius() : swatchRadius;
            fillPaint.setColor(colors[i]);
            canvas.drawCircle(c.x, c.y, radius, fillPaint);
            if (i == selectedIndex) {
                ringPaint.setColor(Color.WHITE);
                canvas.drawCircle(c.x, c.y, radius + ringPaint.getStrokeWidth(), ringPaint);
                ringPaint.setColor(Color.DKGRAY);
                canvas.drawCircle(c.x, c.y, radius + 2 * ringPaint.getStrokeWidth(), ringPaint);
            }
        }
    }

    private void buildColors() {
        colors = new int[density + 1];
        colors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            colors[i + 1] = hueToColor(i * 360f / density);
        }
        selectedIndex = 0;
        invalidate();
    }

    /** Fully saturated, full value colour of a hue in degrees, worked out here rather than natively. */
    private static int hueToColor(float hue) {
        float h = (hue % 360) / 60f;
        int sector = (int) h;
        float f = h - sector;
        int up = Math.round(255 * f);
        int down = Math.round(255 * (1 - f));
        switch (sector) {
            case 0: return Color.rgb(255, up, 0);
            case 1: return Color.rgb(down, 255, 0);
            case 2: return Color.rgb(0, 255, up);
            case 3: return Color.rgb(0, down, 255);
            case 4: return Color.rgb(up, 0, 255);
            default: return Color.rgb(255, 0, down);
        }
    }

    // Geometry uses the laid-out size, or the preferred size while the view has none yet.

    private int preferredSize() {
        return Math.round(PREFERRED_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    private float viewWidth() {
        return getWidth() > 0 ? getWidth() : preferredSize();
    }

    private float viewHeight() {
        return getHeight() > 0 ? getHeight() : preferredSize();
    }

    private float centerX() {
        return viewWidth() / 2f;
    }

    private float centerY() {
        return viewHeight() / 2f;
    }

    private float outerRadius() {
        return Math.min(viewWidth() - getPaddingLeft() - getPaddingRight(),
                viewHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float swatchRadius() {
        float outer = outerRadius();
        float fit = (float) (outer * Math.sin(Math.PI / Math.max(density, 2)) * 0.8);
        return Math.min(fit, outer * 0.18f);
    }

    private float ringRadius() {
        return outerRadius() - swatchRadius() - 2 * ringPaint.getStrokeWidth();
    }

    private float centerSwatchRadius() {
        return ringRadius() * 0.4f;
    }
}

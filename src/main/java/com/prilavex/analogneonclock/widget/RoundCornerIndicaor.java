package com.prilavex.analogneonclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of rounded marks, one per page of the pager's adapter, centred in the view. The current
 * page's mark is solid white and the others translucent white.
 */
public class RoundCornerIndicaor extends View implements PageChangeListener {
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = 0x66FFFFFF;

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF markRect = new RectF();
    private float markWidth;
    private float markHeight;
    private float markSpacing;
    private ViewPager viewPager;
    private int currentPosition;

    public RoundCornerIndicaor(Context context) {
        super(context);
        init();
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Example: at density 3.0 a mark is 48x12 px with 18 px between marks.
        float density = getResources().getDisplayMetrics().density;
        markWidth = 16 * density;
        markHeight = 4 * density;
        markSpacing = 6 * density;
    }

    /**
     * Ties the indicator to the pager: one mark per page of its adapter, starting at its current
     * item and following every page it selects after that.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPosition = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the view is just wide enough for the marks and as tall as one mark,
        // plus padding.
        int count = getPageCount();
        int width = (int) (count * markWidth + Math.max(count - 1, 0) * markSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) markHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * markWidth + (count - 1) * markSpacing;
        float left = (getWidth() - rowWidth) / 2;
        float top = (getHeight() - markHeight) / 2;
        // A corner radius of half the height gives each mark fully rounded ends.
        float radius = markHeight / 2;
        for (int i = 0; i < count; i++) {
            markPaint.setColor(i == currentPosition ? SELECTED_COLOR : UNSELECTED_COLOR);
            markRect.set(left, top, left + markWidth, top + markHeight);
            canvas.drawRoundRect(markRect, radius, radius, markPaint);
            left += markWidth + markSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

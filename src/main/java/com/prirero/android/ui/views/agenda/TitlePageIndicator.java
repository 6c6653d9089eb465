/*
 * Draws up to three page titles of a ViewPager in equal thirds of its width: the previous title,
 * the current one in black with an orange underline, and the next one, the side titles in grey.
 * setViewPager must be called first, since it subscribes to page changes and reads the current
 * page; until then nothing draws and touches are not consumed. onPageSelected keeps current in
 * step and redraws, and a tap in the left or right third asks the pager for the neighbouring page.
 */
package com.prirero.android.ui.views.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the titles of a ViewPager's pages: the current one centred and underlined, its neighbours
 * at the sides; a tap on a side moves the pager one page that way.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Null until setViewPager.
     */
    private ViewPager pager;
    private int current;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFFF6F00);
        // The line is 3 dp thick and is inset by half that width in onDraw.
        linePaint.setStrokeWidth(3 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            // The old pager's listener is removed so that only one pager drives current.
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    private CharSequence title(int position) {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // Null means there is no page at that position, and onDraw skips it. A page without a
        // title gives "" so it still counts as present.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        CharSequence t = adapter.getPageTitle(position);
        return t == null ? "" : t;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 2.5 times the text size. For example, 15 dp text at density 2 is 30 px,
        // giving 75 px.
        int h = (int) (textPaint.getTextSize() * 2.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so subtracting the half-sum of descent and ascent centres the text
        // vertically on the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        float third = getWidth() / 3f;
        for (int offset = -1; offset <= 1; offset++) {
            CharSequence t = title(current + offset);
            if (t == null) continue;
            textPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // x is the centre of the third for each offset. At width 300, offsets -1, 0 and 1 land
            // at 50, 150 and 250.
            canvas.drawText(t.toString(), third * (offset + 1.5f), y, textPaint);
        }
        if (title(current) != null) {
            // The underline spans the middle third along the bottom edge.
            canvas.drawLine(third, getHeight() - linePaint.getStrokeWidth() / 2, 2 * third,
                    getHeight() - linePaint.getStrokeWidth() / 2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pager the touch is not consumed.
        if (pager == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float third = getWidth() / 3f;
            // The left third goes back unless on the first page, and the right third goes forward
            // only when a next page exists. The middle third does nothing.
            if (event.getX() < third && current > 0) {
                pager.setCurrentItem(current - 1);
            } else if (event.getX() > 2 * third && title(current + 1) != null) {
                pager.setCurrentItem(current + 1);
            }
        }
        // Every event is consumed, including ACTION_DOWN, which a View must consume to receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // current changes only here, for page changes from any source, including this view's own
        // taps.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

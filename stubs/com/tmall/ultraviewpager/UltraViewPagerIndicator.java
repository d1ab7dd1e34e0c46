// Stand-in for com.tmall.ultraviewpager.UltraViewPagerIndicator (the library is not served here).
// A small working replacement: draws one mark per page, the current page's mark in the focus
// colour. The field names are the ones the app's code sets.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pagerindicator.IndicatorListener;

public class UltraViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    /** Radius of a mark, px. */
    public int d;
    /** Distance from the edge the marks sit at, px. */
    public int e;
    /** Gravity of the row of marks. */
    public int f = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /** Orientation: 1 lays the marks out in a row, 0 in a column. */
    public int g = 1;
    /** Gap between two marks, px. */
    public int h;
    /** Colour of the current page's mark. */
    public int i = 0xFFFFFFFF;
    /** Colour of the other marks. */
    public int j = 0x80FFFFFF;
    /** Colour filter for the current page's bitmap. */
    public ColorFilter k;
    /** Colour filter for the other pages' bitmaps. */
    public ColorFilter l;
    /** Rectangle mark bitmap. */
    public Bitmap m;
    /** Rounded rectangle mark bitmap. */
    public Bitmap n;
    /** Round mark bitmap: drawn for the current page. */
    public Bitmap o;
    /** Round outline mark bitmap: drawn for the other pages. */
    public Bitmap p;
    /** Told when the indicator is (re)built. */
    public IndicatorListener t;

    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UltraViewPagerIndicator(Context context) {
        super(context);
    }

    void attach(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
    }

    /** Settings are complete: the owner lays the indicator out again. */
    public void build() {
        if (t != null) {
            t.build();
        }
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = (viewPager != null) ? viewPager.getAdapter() : null;
        return (adapter != null) ? adapter.getCount() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int radius = Math.max(d, 1);
        int markSize = Math.max(radius * 2, Math.max(bitmapSize(o), bitmapSize(p)));
        boolean horizontal = g == 1;
        int length = count * markSize + (count - 1) * h;
        int width = getWidth();
        int height = getHeight();
        int vertical = f & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontalGravity = f & Gravity.HORIZONTAL_GRAVITY_MASK;
        float startX;
        float startY;
        if (horizontal) {
            startX = (horizontalGravity == Gravity.LEFT) ? e
                    : (horizontalGravity == Gravity.RIGHT) ? width - e - length : (width - length) / 2f;
            startY = (vertical == Gravity.TOP) ? e
                    : (vertical == Gravity.CENTER_VERTICAL) ? (height - markSize) / 2f : height - e - markSize;
        } else {
            startY = (vertical == Gravity.TOP) ? e
                    : (vertical == Gravity.BOTTOM) ? height - e - length : (height - length) / 2f;
            startX = (horizontalGravity == Gravity.LEFT) ? e
                    : (horizontalGravity == Gravity.RIGHT) ? width - e - markSize : (width - markSize) / 2f;
        }
        for (int page = 0; page < count; page++) {
            float offset = page * (markSize + h);
            float x = horizontal ? startX + offset : startX;
            float y = horizontal ? startY : startY + offset;
            boolean focused = page == current;
            Bitmap bitmap = focused ? o : p;
            if (bitmap != null) {
                paint.setColorFilter(focused ? k : l);
                canvas.drawBitmap(bitmap, x + (markSize - bitmap.getWidth()) / 2f,
                        y + (markSize - bitmap.getHeight()) / 2f, paint);
                paint.setColorFilter(null);
            } else {
                paint.setColor(focused ? i : j);
                canvas.drawCircle(x + markSize / 2f, y + markSize / 2f, radius, paint);
            }
        }
    }

    private static int bitmapSize(Bitmap bitmap) {
        return (bitmap == null) ? 0 : Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

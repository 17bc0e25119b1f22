/*
 * Makes a horizontal scroll view snap to whole pages. onMeasure divides the first child's width
 * into equal pages, a touch release rounds the scroll position to the nearest page, and a fast
 * fling moves one page. Both paths scroll after a short delay and report the page to the
 * page-change listener. isFlinging links the two paths so that a fling wins over the release snap
 * of the same gesture.
 */
package de.mivevel.app.tablet.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PageableHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener,
        GestureDetector.OnGestureListener {

    public static final String TAG = PageableHorizontalScrollView.class.getSimpleName();

    /**
     * Receives every touch event from onTouchEvent and reports gestures back to this view's own
     * callbacks; only onFling acts on them.
     */
    private GestureDetectorCompat mDetector;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    private int mCurrentPage;

    private int mPageCount;

    private double mPageLength;

    private double mPageScale;

    /**
     * Set by onFling and cleared once the fling's delayed scroll runs; a release snap that runs
     * while it is set does nothing.
     */
    private boolean isFlinging = false;

    public PageableHorizontalScrollView(Context context) {
        super(context);
        mDetector = new GestureDetectorCompat(context, this);
        setOnTouchListener(this);
    }

    public PageableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetectorCompat(context, this);
        setOnTouchListener(this);
    }

    public PageableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDetector = new GestureDetectorCompat(context, this);
        setOnTouchListener(this);
    }

    /**
     * {@link android.support.v4.view.ViewPager.OnPageChangeListener} that will receive callbacks when
     * the displayed page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * On ACTION_UP the touch listener posts this snap first. onTouchEvent then hands the same
     * event to the detector, which may call onFling. By the time this 80 ms runnable runs, the
     * flag is set, and the fling's 100 ms runnable does the scroll instead.
     */
    public void scrollToPage(int page) {
        final int scrollX = (int) (page * mPageLength);
        final int finalPage = page;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFlinging) {
                    smoothScrollTo(scrollX, 0);
                    // The listener is called without a null check, so it must be set before any
                    // snap or fling.
                    mPageChangeListener.onPageSelected(finalPage);
                    mCurrentPage = finalPage;
                }
            }
        }, 80);
    }

    /**
     * Runs regardless of isFlinging and clears it afterwards, which re-enables release snaps.
     */
    public void flingToPage(int page) {
        final int scrollX = (int) (page * mPageLength);
        final int finalPage = page;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(scrollX, 0);
                mPageChangeListener.onPageSelected(finalPage);
                isFlinging = false;
                mCurrentPage = finalPage;
            }
        }, 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = getChildAt(0);

        // Without a child of positive width, the page values keep their previous values, which are
        // zero before the first such pass.
        if (child != null && child.getMeasuredWidth() > 0) {
            // The page count is the number of view widths needed to cover the child, rounded up,
            // and each page gets an equal share of the child's width. For a 2500 px child in a
            // 1000 px view, ceil(2.5) gives 3 pages, and integer division gives a page length of
            // 833.
            mPageCount = (int) Math.ceil((double) child.getMeasuredWidth() / getMeasuredWidth());
            mPageLength = child.getMeasuredWidth() / mPageCount;
            mPageScale = getMeasuredWidth() / mPageLength;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The detector's result is ignored, so the scroll view's own scrolling still handles every
        // event.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Snaps the scroll position to the nearest whole page when the touch is released.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Called through the listener set in the constructors, before onTouchEvent; returning
        // false lets the scroll view still receive the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View child = getChildAt(0);
            if (child != null) {
                int currentPosition = getScrollX();
                // Rounds half up to the nearest page. Example with the numbers above: scrollX 500
                // gives 500 / 833 ≈ 0.6, plus 0.5, which is page 1.
                int page = (int) (currentPosition / mPageLength + .5);
                scrollToPage(page);
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings faster than 3000 px/s in either direction count. A positive velocity targets
        // the previous page and a negative one the next page, within the page count.
        if (velocityX > 3000) {
            isFlinging = true;
            flingToPage(Math.max(mCurrentPage - 1, 0));
        } else if (velocityX < -3000) {
            isFlinging = true;
            flingToPage(Math.min(mCurrentPage + 1, mPageCount - 1));
        }
        return false;
    }
}

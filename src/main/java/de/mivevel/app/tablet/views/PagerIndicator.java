/*
 * Draws one filled circle per page in a row, with the current page's circle in a different color,
 * and sizes itself to fit them. A page source is attached through setPager: either a ViewPager
 * with its PagerAdapter, where the adapter supplies the count, or a PageableHorizontalScrollView,
 * which counts its own pages. Each setter clears the other source. Page changes arrive through
 * onPageSelected, which stores the index and redraws. Until a source is attached, the view
 * measures as a plain View and draws nothing.
 */
package de.mivevel.app.tablet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import de.mivevel.app.tablet.R;

public class PagerIndicator extends View implements ViewPager.OnPageChangeListener
{
	public static final String TAG = PagerIndicator.class.getSimpleName();
	
	private final Paint mPaint = new Paint();
	/**
	 * At most one of mPager and mAdapter is set; getPageCount uses whichever one is non-null.
	 */
	private PageableHorizontalScrollView mPager;
	private PagerAdapter mAdapter;
	private int mColorSelected, mColorUnselected;
	/**
	 * Index of the highlighted circle. It starts at 0 and is not checked against the page count,
	 * so an index past the last page highlights no circle.
	 */
	private int mCurrentPage;
    private float mIndicatorSize;
    private float mIndicatorSpacing;

	
	public PagerIndicator(Context context) { super(context); init(); }
	public PagerIndicator(Context context, AttributeSet attrs) { super(context, attrs); init(); }
	public PagerIndicator(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

	/**
	 * Every constructor calls this; size and spacing come from dimension resources in pixels, and
	 * colors from color resources until setColors replaces them.
	 */
	private void init() {
		mCurrentPage = 0;
		mPaint.setAntiAlias(true);
		// LOAD RESOURCES
		mIndicatorSize = getResources().getDimension(R.dimen.pager_indicator_item_size);
		mIndicatorSpacing = getResources().getDimension(R.dimen.pager_indicator_spacing);
		// LOAD COLORS
		mColorSelected = getResources().getColor(R.color.indicator_selected);
		mColorUnselected = getResources().getColor(R.color.indicator_unselected);

	}

    public void setPager(ViewPager pager, PagerAdapter adapter){
        mAdapter = adapter;
        mPager = null;
        pager.setOnPageChangeListener(this);
    }

    /**
     * With listen false the indicator does not register itself, so mCurrentPage changes only if
     * the caller forwards onPageSelected.
     */
    public void setPager(ViewPager pager, PagerAdapter adapter, boolean listen){
        mAdapter = adapter;
        mPager = null;
        if (listen)
          pager.setOnPageChangeListener(this);
    }

	public void setPager(PageableHorizontalScrollView pager) {
		mPager = pager;
        mAdapter = null;
		mPager.setOnPageChangeListener(this);
	}

	public int getPageCount(){
        // The adapter takes precedence, then the scroll view, and otherwise 0.
        return (mAdapter != null) ? mAdapter.getCount() : (mPager != null) ? mPager.getPageCount() : 0;
    }

	/**
	 * No invalidate here, so new colors appear on the next draw.
	 */
	public void setColors(int colorSelected, int colorUnselected){
        mColorSelected = colorSelected;
        mColorUnselected = colorUnselected;
    }

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (mPager == null && mAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec); return;
		}

        // Width is n circles plus n-1 gaps: 3 pages, size 10 and spacing 5 give 30 + 10 = 40. With
        // 0 pages the sum is minus one spacing, which Math.max clamps to 0.
        int measuredWidth = Math.max(0, (int) (getPageCount() * mIndicatorSize + ((getPageCount() - 1) * mIndicatorSpacing)));
		int measuredHeight = (int) mIndicatorSize;

		// MEASURE DIMENSIONS
		final int w = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		final int h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		setMeasuredDimension(w, h);
	}


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPager == null && mAdapter == null) { return; }

        for (int i = 0; i < getPageCount(); i++) {
            // Center of circle i is i*(size+spacing) + size/2; with size 10 and spacing 5, circle
            // 2 sits at 20 + 10 + 5 = 35, and Y = size/2 makes each circle fill the view's height.
            final float anchorX = ((i * mIndicatorSize) + (mIndicatorSize/2f) + (i * mIndicatorSpacing));
            final float anchorY = (mIndicatorSize/2f);
            if (i == mCurrentPage) { mPaint.setColor(mColorSelected); } else { mPaint.setColor(mColorUnselected); }
            canvas.drawCircle(anchorX, anchorY, mIndicatorSize/2f, mPaint);
        }
    }


	/** OnPageChangeListener implementation */

	@Override public void onPageScrollStateChanged(int state) { }
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	@Override public void onPageSelected(int position) {
		// Scroll progress is ignored, so the highlight jumps on selection; invalidate triggers
		// onDraw with the new index.
		mCurrentPage = position; invalidate();
	}
}

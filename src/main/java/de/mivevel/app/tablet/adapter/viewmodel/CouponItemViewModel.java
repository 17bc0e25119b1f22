/*
 * Shows one coupon as a card that flips on tap between a front face and a back face holding a code
 * image and a redeem button. setCoupon must run once after construction. It inflates and binds
 * both faces, loads four flip animators and attaches the front face. A tap starts the out-half of
 * a flip. When that half ends, the part-one listener swaps the attached face, toggles
 * currentCouponFront and starts the in-half. When the in-half ends, the part-two listener
 * re-enables clicks and, for a new coupon, clears the flag and notifies the CouponListener. A
 * foreground selector drawable is painted over the children and follows touch and pressed state.
 */
package de.mivevel.app.tablet.adapter.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.ViewCouponItemBackBinding;
import de.mivevel.app.tablet.databinding.ViewCouponItemFrontBinding;
import de.mivevel.core.data.models.Coupon;
import de.mivevel.core.events.CouponSelectedEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CouponItemViewModel extends FrameLayout implements View.OnClickListener {

    public static final int COUPON_FRONT = 1;

    public static final int COUPON_BACK = 2;

    /**
     * Holds COUPON_FRONT or COUPON_BACK for the face currently attached. onClick reads it to pick
     * the out-animation, and the part-one listener reads it to pick which face to swap in.
     */
    private int currentCouponFront;

    private Context context;

    private Coupon coupon;

    private LayoutInflater layoutInflater;

    private ViewCouponItemFrontBinding bindingFront;
    private ViewCouponItemBackBinding bindingBack;

    private LinearLayout llFrontView;
    private RelativeLayout rlBackView;

    /**
     * Drawn over all children in dispatchDraw and sized to the whole view in onSizeChanged. Its
     * state follows touches and the view's drawable state.
     */
    private Drawable mForegroundSelector;

    /**
     * One (front out) and Three (back out) share the part-one listener, which swaps faces. Two
     * (back in) and Four (front in) share the part-two listener, which finishes the flip.
     */
    private AnimatorSet flipAnimationOne;
    private AnimatorSet flipAnimationTwo;
    private AnimatorSet flipAnimationThree;
    private AnimatorSet flipAnimationFour;

    private CouponListener listener;

    public CouponItemViewModel(Context context) {
        super(context);
        initView(context);
    }

    public CouponItemViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponItemViewModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentCouponFront = COUPON_FRONT;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Loaded before any coupon is set, so drawing and touch handling work even while the view
        // has no children.
        mForegroundSelector = getResources().getDrawable(R.drawable.fg_coupons_select);
    }

    /**
     * The coupon must be non-null because its getters are called directly. This must run before
     * any tap, since onClick and both listeners use the faces and animators built here.
     */
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
        initFrontView();
        initBackView();
        initAnimations();
        // Only the front face is attached at first. The back face waits in rlBackView until the
        // first flip swaps it in.
        addView(llFrontView);
        // A used coupon stays without the listener that setIsUsed removed.
        if (!coupon.getUsed()) {
            setOnClickListener(this);
        }
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    private void initFrontView() {
        llFrontView = (LinearLayout) layoutInflater.inflate(R.layout.view_coupon_item_front, null);
        bindingFront = DataBindingUtil.bind(llFrontView);
        bindingFront.setCoupon(coupon);
        // A coupon not flagged new gets the remaining-time text here. A new coupon keeps the bound
        // text until its first completed flip clears the flag.
        if (!coupon.getIsNew()) {
            bindingFront.tvCouponNew.setText(getTimeLeftString(context, coupon.getEndDate()));
        }
        bindingFront.tvCouponDate.setText(getDateString());
        // Has to come after the bind above, because setIsUsed changes views in bindingFront.
        setIsUsed(coupon.getUsed());
    }

    private void initBackView() {
        rlBackView = (RelativeLayout) layoutInflater.inflate(R.layout.view_coupon_item_back, null);
        bindingBack = DataBindingUtil.bind(rlBackView);
        bindingBack.setCoupon(coupon);
        // Passes this view to the back binding as its handler. onClick then tells a tap on the
        // redeem button apart from a tap on the card itself.
        bindingBack.setHandler(this);

        Glide.with(context).load(coupon.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.phase_default)
                .crossFade()
                .into(bindingBack.ivCouponCode);

        // The redeem button is shown only when the coupon has a non-empty rebate URL href.
        setViewVisibility(bindingBack.tvCouponRedeem, !TextUtils.isEmpty(coupon.getRebateUrlHref()));

        // Expiry is checked first, so an expired coupon shows the expired text even if it is also
        // used. Both cases disable the button.
        if (isCouponExpired(coupon)) {
            bindingBack.tvCouponRedeem.setText(R.string.coupon_old);
            bindingBack.tvCouponRedeem.setEnabled(false);
        } else if (coupon.getUsed()) {
            bindingBack.tvCouponRedeem.setText(R.string.coupons_used);
            bindingBack.tvCouponRedeem.setEnabled(false);
        }
    }

    private void initAnimations() {
        flipAnimationOne = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_front_out);
        // Every animator targets this container, so the whole card rotates while the face inside
        // it is swapped.
        flipAnimationOne.setTarget(this);
        flipAnimationOne.addListener(flipPart1AnimationListener);

        flipAnimationTwo = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_back_in);
        flipAnimationTwo.setTarget(this);
        flipAnimationTwo.addListener(flipPart2AnimationListener);

        flipAnimationThree = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_back_out);
        flipAnimationThree.setTarget(this);
        flipAnimationThree.addListener(flipPart1AnimationListener);

        flipAnimationFour = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_front_in);
        flipAnimationFour.setTarget(this);
        flipAnimationFour.addListener(flipPart2AnimationListener);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies the view's drawable state onto the selector and redraws so the change is visible.
        mForegroundSelector.setState(getDrawableState());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the full view from 0,0 to the new width and height.
        mForegroundSelector.setBounds(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super places the selector on top of the children.
        super.dispatchDraw(canvas);
        mForegroundSelector.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches change only the selector's look. Every branch still returns super's result, so
        // click detection and onClick keep working.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                int[] state = {android.R.attr.state_pressed};
                mForegroundSelector.setState(state);
                invalidate();
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // An empty state array returns the selector to its default look when the finger
                // lifts or the gesture is cancelled.
                int[] state = {};
                mForegroundSelector.setState(state);
                invalidate();
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True shows the used label, makes the date and arrow INVISIBLE so their space is kept, and
     * removes the click listener so the card cannot flip. False shows the date and arrow but does
     * not re-add the listener.
     */
    public void setIsUsed(boolean isUsed) {
        setViewVisibility(bindingFront.tvCouponUsed, isUsed);
        setViewVisibility(bindingFront.tvCouponDate, !isUsed, true);
        setViewVisibility(bindingFront.ivCouponArrowFront, !isUsed, true);
        if (isUsed) {
            setOnClickListener(null);
        }
    }

    private void setViewVisibility(View view, boolean visibility) {
        if (visibility) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Same as the two-argument overload, except that when hiding, invisible picks INVISIBLE, which
     * keeps the layout space, over GONE.
     */
    private void setViewVisibility(View view, boolean visibility, boolean invisible) {
        if (!visibility) {
            if (invisible) {
                view.setVisibility(INVISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the card starts the out-half that matches the current face. A tap on the redeem
        // button posts the coupon on the default EventBus instead.
        if (v.equals(this)) {
            if (currentCouponFront == COUPON_FRONT) {
                flipAnimationOne.start();
            } else {
                flipAnimationThree.start();
            }
        } else if (v.equals(bindingBack.tvCouponRedeem)) {
            EventBus.getDefault().post(new CouponSelectedEvent(coupon));
        }
    }

    Animator.AnimatorListener flipPart1AnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Clicks are removed while a flip runs, so a second tap cannot start another animation
            // halfway through.
            setOnClickListener(null);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Swaps the face at the midpoint of the flip. For example, when the state is
            // COUPON_FRONT, the back view replaces the front, the state becomes COUPON_BACK and
            // flipAnimationTwo rotates it in.
            switch (currentCouponFront) {
                case COUPON_FRONT:
                    removeAllViews();
                    addView(rlBackView);
                    currentCouponFront = COUPON_BACK;
                    flipAnimationTwo.start();
                    break;
                case COUPON_BACK:
                    removeAllViews();
                    addView(llFrontView);
                    currentCouponFront = COUPON_FRONT;
                    flipAnimationFour.start();
                    break;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    Animator.AnimatorListener flipPart2AnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Restores tap handling once the in-half finishes. A used coupon never reaches this,
            // because its listener was never set.
            setOnClickListener(CouponItemViewModel.this);
            // A new coupon's first completed flip clears its new flag. It then shows the time left
            // on the front unless the coupon is used, and asks the listener to refresh, so
            // setListener must have been called by then.
            if (coupon.getIsNew()) {
                coupon.setIsNew(false);
                if (!coupon.getUsed()) {
                    bindingFront.tvCouponNew.setVisibility(VISIBLE);
                    bindingFront.tvCouponNew.setText(getTimeLeftString(context, coupon.getEndDate()));
                }
                listener.updateCoupons();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * Gives the expired-since text for a past end date, the valid-until text for a future one, and
     * an empty string when there is no end date.
     */
    private String getDateString() {
        String dateString = "";
        if (getCouponIsExpired(coupon)) {
            dateString = getFormatedDateString(context, R.string.coupon_expired_since, coupon.getEndDate());
        } else if (coupon.getEndDate() != null) {
            dateString = getFormatedDateString(context, R.string.coupon_valid_until, coupon.getEndDate());
        }
        return dateString;
    }

    private static boolean getCouponIsExpired(Coupon coupon) {
        Date now = new Date(System.currentTimeMillis());
        Date expirationDate = coupon.getEndDate();
        // The end date must be strictly before now. A null end date counts as not expired.
        return expirationDate != null && now.after(expirationDate);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getFormatedDateString(Context context, int stringId, Date expirationDate) {
        // Uses a two-digit day, a two-digit month and a four-digit year separated by dots,
        // regardless of locale.
        final DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        final String formatedDateString = formatter.format(expirationDate);
        final String stringToFormat = context.getResources().getString(stringId);
        // The string resource is expected to hold one %s placeholder, which receives the formatted
        // date.
        return String.format(stringToFormat, formatedDateString);
    }

    private String getTimeLeftString(Context context, Date expiration) {
        // A coupon without an end date has no time left to show.
        if (expiration == null) {
            return "";
        }
        long nowTimeMillis = new Date().getTime();
        long timeDiff = expiration.getTime() - nowTimeMillis;

        // Integer division truncates toward zero. For example, 1.9 days left gives 1. Less than a
        // full day, or a past date, gives 0 or less and falls to the expired text.
        long diffDays = ((timeDiff / 1000 / 60 / 60) / 24);
        String timeLeft;

        // Thresholds: 35 or more days shows weeks (40 days gives 5), 14–34 shows the under-five
        // weeks form (20 gives 2), and 7–13 shows one week. 5–6 shows days, 2–4 shows the
        // under-five days form, exactly 1 shows the last-day text, and 0 or less shows the expired
        // text.
        if (diffDays >= 35) {
            timeLeft = context.getResources().getString(R.string.phase_validity_left)
                    + diffDays / 7 + context.getResources().getString(R.string.phase_validity_weeks);
        } else if (diffDays >= 14) {
            timeLeft = context.getResources().getString(R.string.phase_validity_left)
                    + diffDays / 7 + context.getResources().getString(R.string.phase_validity_weeks_less_five);
        } else if (diffDays >= 7) {
            timeLeft = context.getResources().getString(R.string.phase_validity_left)
                    + diffDays / 7 + context.getResources().getString(R.string.phase_validity_week);
        } else if (diffDays >= 5) {
            timeLeft = context.getResources().getString(R.string.phase_validity_left)
                    + diffDays + context.getResources().getString(R.string.phase_validity_days);
        } else if (diffDays > 1) {
            timeLeft = context.getResources().getString(R.string.phase_validity_left)
                    + diffDays + context.getResources().getString(R.string.phase_validity_days_less_five);
        } else if (diffDays > 0) {
            timeLeft = context.getResources().getString(R.string.phase_validity_last_left)
                    + context.getResources().getString(R.string.phase_validity_last_day);
        } else {
            timeLeft = context.getResources().getString(R.string.coupon_old);
        }
        return timeLeft;
    }

    /**
     * Same test as getCouponIsExpired, but reads the current time through Calendar.
     */
    private boolean isCouponExpired(Coupon coupon) {
        final Calendar calendar = Calendar.getInstance();
        final Date expirationDate = coupon.getEndDate();
        return expirationDate != null && calendar.getTime().after(expirationDate);
    }

    /**
     * Implemented by the host. updateCoupons is called after a new coupon's first flip completes.
     */
    public interface CouponListener {
        void updateCoupons();
    }
}

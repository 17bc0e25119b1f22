/*
 * Backs the data-bound card screen: PrivatCardLoader delivers the card, getPoints and the two
 * image URL getters feed the layout as bindable properties, and a tap on the card flips it. Each
 * flip runs two AnimatorSets on the card container, the second started from the first one's
 * onAnimationEnd, with the front and back images swapped in between and the points faded out or
 * in. isAnimating blocks taps while a stage runs, and currentCardFront records the side shown. A
 * persisted first-time flag makes a loaded card turn to the back and return once by itself; the
 * flag ends when that return finishes or on a tap on the card. init has to run before loader
 * results and taps, since it fetches the binding and builds the animations.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import de.mivevel.app.tablet.BR;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentPrivatcardBinding;
import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;
import de.mivevel.core.data.loader.PrivatCardLoader;
import de.mivevel.core.data.models.PrivatCard;
import de.mivevel.core.events.RegisterPrivatCardEvent;
import de.mivevel.core.network.HunterService;
import de.mivevel.core.network.NetworkManager;
import de.mivevel.core.utils.PrivatCardTransformation;

import org.greenrobot.eventbus.EventBus;

public class PrivatCardFragmentViewModel extends BaseObservable implements LoaderManager.LoaderCallbacks<PrivatCard>,
        View.OnClickListener {

    /**
     * Static because the static binding adapter setImageUrl has no instance to read it from; each
     * constructor call replaces it for all instances.
     */
    private static Context context;

    private static final String PRIVATCARD_ANIMATING_FIRST_TIME = "privatCardAnimatingFirstTime";
    private static final int FIRST_TIME_FLIP_DELAY = 400; // 400ms
    private static final int FIRST_TIME_ANIMATION_DELAY = 2000; // 2000ms
    private static final int CARD_FRONT = 1;
    private static final int CARD_BACK = 2;
    private static final int ANIMATION_LENGTH = 300; // 300ms

    private FragmentPrivatcardBinding binding;
    private PrivatCard privatCard;

    private AnimatorSet animFlipFrontBack1;
    private AnimatorSet animFlipFrontBack2;
    private AnimatorSet animFlipBackFront1;
    private AnimatorSet animFlipBackFront2;

    private Animation fadeInPoints;
    private Animation fadeOutPoints;

    private boolean isAnimating = false;
    /**
     * Copied from SharedPrefs in the constructor; true means the automatic flip is still due, and
     * nothing in this class sets it back to true.
     */
    private boolean isAnimatingFirstTime = true;
    private final Handler handler = new Handler();

    /**
     * Holds CARD_FRONT or CARD_BACK; it becomes CARD_BACK only when the second front-to-back stage
     * ends.
     */
    private int currentCardFront;

    public PrivatCardFragmentViewModel(@NonNull final Context context) {
        PrivatCardFragmentViewModel.context = context;
        currentCardFront = CARD_FRONT;

        // The default true makes a first run, with nothing stored, play the automatic flip.
        isAnimatingFirstTime = SharedPrefs.getInstance().getBoolean(PRIVATCARD_ANIMATING_FIRST_TIME, true);
    }

    public void init(final View view) {
        // initialiseAnimations targets views of this binding, so the binding has to be fetched
        // first; getBinding does not create one, so the view must already be bound.
        binding = DataBindingUtil.getBinding(view);

        initialiseAnimations();
        binding.setHandler(this);
    }

    @Bindable
    public String getPoints() {
        // Returns "0" until a card with a status other than "NONE" has arrived.
        if (privatCard == null)
            return String.valueOf(0);
        else
            return String.valueOf(privatCard.getPoints());
    }

    @Override
    public Loader<PrivatCard> onCreateLoader(final int id, final Bundle args) {
        return new PrivatCardLoader(context);
    }

    @Override
    public void onLoadFinished(final Loader<PrivatCard> loader, final PrivatCard data) {
    // A null result changes nothing, so the views keep their current state.
    if(data != null) {
        Log.i(getClass().getSimpleName(), "PrivatCard angekommen: " + data.getPoints());
        // A status of "NONE" shows the no-card view and keeps any card stored earlier.
        if (!"NONE".equals(data.getCardStatus())) {
            binding.flPrivatcardContainer.setVisibility(View.VISIBLE);
            binding.llPrivatcardPointsContainer.setVisibility(View.VISIBLE);
            binding.svNoPc.setVisibility(View.GONE);

            // The card is stored before the notifications, so getPoints already returns the new
            // value when the binding asks. The image URLs depend only on the app token; notifying
            // them lets the binding read them again.
            privatCard = data;
            notifyPropertyChanged(BR.points);
            notifyPropertyChanged(BR.frontImageUrl);
            notifyPropertyChanged(BR.backImageUrl);

            // Each delivery while the flag is still true schedules the automatic flip.
            if(isAnimatingFirstTime) {
                showFirstTime();
            }
        } else {
            binding.flPrivatcardContainer.setVisibility(View.GONE);
            binding.llPrivatcardPointsContainer.setVisibility(View.GONE);
            binding.svNoPc.setVisibility(View.VISIBLE);
        }
    }
    }

    @Override
    public void onLoaderReset(final Loader<PrivatCard> loader) {
        // nothing to do here
    }

    public void showFirstTime() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delay ends, so a tap during the 2000 ms wait, which
                // clears the flag, stops the flip. After a delivery the sequence is a 2000 ms
                // wait, two 300 ms stages to the back, a 400 ms pause and two 300 ms stages back,
                // so the front shows again after 3600 ms.
                if (isAnimatingFirstTime) {
                    animFlipFrontBack1.start();
                }
            }
        }, FIRST_TIME_ANIMATION_DELAY);
    }

    @Bindable
    public GlideUrl getFrontImageUrl() {
        // Null when there is no app token. Otherwise the path is appended to the API base, and the
        // platform and token headers go with the Glide request.
        return SessionManager.getInstance().getAppToken() != null ? new GlideUrl(NetworkManager.getInstance().getApiUrl() + "customer/privateCard/image/front",
                new LazyHeaders.Builder().addHeader(HunterService.X_APP_PLATFORM_KEY, "Android").addHeader(HunterService.X_APP_TOKEN_KEY,
                        SessionManager.getInstance().getAppToken()).build()) : null;
    }

    @Bindable
    public GlideUrl getBackImageUrl() {
        // Differs from the front URL only in its last path segment.
        return SessionManager.getInstance().getAppToken() != null ? new GlideUrl(NetworkManager.getInstance().getApiUrl() + "customer/privateCard/image/back",
                new LazyHeaders.Builder().addHeader(HunterService.X_APP_PLATFORM_KEY, "Android").addHeader(HunterService.X_APP_TOKEN_KEY,
                        SessionManager.getInstance().getAppToken()).build()) : null;
    }

    /**
     * Runs for each imageUrl binding. The image is fitted, passed through PrivatCardTransformation
     * and cached on disk in its transformed form, and the default front drawable shows until it
     * loads.
     */
    @BindingAdapter("bind:imageUrl")
    public static void setImageUrl(final ImageView imageView, final GlideUrl url) {
        Glide.with(PrivatCardFragmentViewModel.context)
                .load(url)
                .fitCenter()
                .transform(new PrivatCardTransformation(context, 90))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.private_card_default_front)
                .crossFade()
                .into(imageView);
    }

    private void initialiseAnimations() {
        // All four sets target the same container and get the 300 ms stage length, whatever
        // durations their resources give.
        animFlipFrontBack1 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation_front_back_1);
        animFlipFrontBack1.setTarget(binding.flPrivatcardContainer);
        animFlipFrontBack1.setDuration(ANIMATION_LENGTH);

        animFlipFrontBack1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                isAnimating = true;
                // The points fade out as soon as the card starts turning to the back.
                binding.llPrivatcardPointsContainer.startAnimation(fadeOutPoints);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                isAnimating = false;
                // The images are swapped between the two stages, so the back is visible for the
                // second half of the turn.
                binding.ivPrivatcardFront.setVisibility(View.INVISIBLE);
                binding.ivPrivatcardBack.setVisibility(View.VISIBLE);

                animFlipFrontBack2.start();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                // A cancel only clears isAnimating; the images and currentCardFront stay as they
                // were.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });

        animFlipBackFront1 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation_back_front_1);
        animFlipBackFront1.setTarget(binding.flPrivatcardContainer);
        animFlipBackFront1.setDuration(ANIMATION_LENGTH);

        animFlipBackFront1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                isAnimating = false;
                // This is the mirror swap for the return turn; the points fade back in while its
                // second stage runs.
                binding.ivPrivatcardFront.setVisibility(View.VISIBLE);
                binding.ivPrivatcardBack.setVisibility(View.INVISIBLE);

                animFlipBackFront2.start();
                binding.llPrivatcardPointsContainer.startAnimation(fadeInPoints);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }

        });

        animFlipFrontBack2 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation_front_back_2);
        animFlipFrontBack2.setTarget(binding.flPrivatcardContainer);
        animFlipFrontBack2.setDuration(ANIMATION_LENGTH);

        animFlipFrontBack2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                isAnimating = false;
                // The side is recorded only once both stages are done.
                currentCardFront = CARD_BACK;

                if (isAnimatingFirstTime) {// animate card flip back to front after a short delay (only applies for first time
                    // animation)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A tap during the delay ends first-time mode and flips the card itself.
                            if (isAnimatingFirstTime) {
                                // Set as the return flip starts; the end of its second stage sets
                                // it again.
                                currentCardFront = CARD_FRONT;
                                animFlipBackFront1.start();
                            }
                        }
                    }, FIRST_TIME_FLIP_DELAY);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });

        animFlipBackFront2 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation_back_front_2);
        animFlipBackFront2.setTarget(binding.flPrivatcardContainer);
        animFlipBackFront2.setDuration(ANIMATION_LENGTH);

        animFlipBackFront2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                isAnimating = false;
                // Persisting false makes later sessions skip the automatic flip; a tap on the card
                // clears it the same way.
                if (isAnimatingFirstTime) {
                    isAnimatingFirstTime = false;
                    SharedPrefs.getInstance().putBoolean(PRIVATCARD_ANIMATING_FIRST_TIME, false);
                }
                currentCardFront = CARD_FRONT;
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }

        });

        // Both fades last one stage, 300 ms, so each ends together with the stage it runs beside.
        fadeInPoints = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInPoints.setDuration(ANIMATION_LENGTH);

        fadeOutPoints = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutPoints.setDuration(ANIMATION_LENGTH);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.fl_privatcard_container:
                // The flag clears before the isAnimating check, so even a tap ignored mid-stage
                // cancels any pending automatic flip.
                if (isAnimatingFirstTime) {
                    isAnimatingFirstTime = false;
                    SharedPrefs.getInstance().putBoolean(PRIVATCARD_ANIMATING_FIRST_TIME, false);
                }
                if (!isAnimating) {
                    // Example: a tap in the 400 ms pause of the automatic flip finds CARD_BACK and
                    // no running stage, so the tap itself turns the card back to its front.
                    if (currentCardFront == CARD_FRONT) {
                        animFlipFrontBack1.start();
                    } else {
                        animFlipBackFront1.start();
                    }
                }
                break;
            case R.id.btn_no_pc:
                // Posts a RegisterPrivatCardEvent on the default EventBus; this method does
                // nothing more.
                EventBus.getDefault().post(new RegisterPrivatCardEvent());
                break;
            default:
                break;
        }
    }
}

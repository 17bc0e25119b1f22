/*
 * Renders one social media post as a dashboard tile inside a FrameLayout. setSocialMediaItem
 * stores the item, inflates and binds the tile layout, and fills in the text, channel label and
 * icon, date and image before attaching the tile as a child. Twitter items are treated specially:
 * the text fills the tile height with a line limit computed after layout, and no image is shown.
 * Other types show plain text and the first image URL when one is present.
 */
package de.mivevel.app.tablet.adapter.viewmodel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.ViewSocialmediaDashboardItemBinding;
import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.enums.SocialMediaType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SocialMediaDashboardItemViewModel extends FrameLayout {

    private Context context;
    private SocialMediaItem socialMediaItem;
    private ViewSocialmediaDashboardItemBinding binding;
    private LayoutInflater layoutInflater;

    private FrameLayout frameLayout;

    public SocialMediaDashboardItemViewModel(Context context) {
        super(context);
        initView(context);
    }

    public SocialMediaDashboardItemViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SocialMediaDashboardItemViewModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Each call inflates a fresh tile and adds it without removing earlier children, so it is
     * meant to be called once per view.
     */
    public void setSocialMediaItem(SocialMediaItem socialMediaItem) {
        this.socialMediaItem = socialMediaItem;
        initSocialMediaView();
        addView(frameLayout);
    }

    private void initSocialMediaView() {
        frameLayout = (FrameLayout) layoutInflater.inflate(R.layout.view_socialmedia_dashboard_item, null);
        binding = DataBindingUtil.bind(frameLayout);
        // All four fillers read the binding, so they must run after the bind above.
        setText();
        setChannel();
        setDate();
        setImageView();
    }

    private void setChannel() {
        String channelName;
        Drawable channelIcon;

        // Each listed type maps to its label plus " >" and its own icon. Any other type gets an
        // empty label and the launcher icon.
        switch (socialMediaItem.getType()) {
            case INSTAGRAM:
                channelName = context.getString(R.string.socialmedia_instagram_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_instagram);
                break;
            case PINTEREST:
                channelName = context.getString(R.string.socialmedia_pinterest_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_pinterest);
                break;
            case TWITTER:
                channelName = context.getString(R.string.socialmedia_twitter_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_twitter);
                break;
            case FACEBOOK:
                channelName = context.getString(R.string.socialmedia_facebook_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_facebook);
                break;
            case YOUTUBE:
                channelName = context.getString(R.string.socialmedia_youtube_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_youtube);
                break;
            case GOOGLE_PLUS:
                channelName = context.getString(R.string.socialmedia_googleplus_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_google);
                break;
            case MIVEVEL_CORPORATE_BLOG:
                channelName = context.getString(R.string.socialmedia_blog_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_blog);
                break;
            case MIVEVEL_IDEAS:
                channelName = context.getString(R.string.socialmedia_ideas_label) + " >";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_ideas);
                break;
            default:
                channelName = "";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
                break;
        }
        binding.tvSocialmediaDashboardChannel.setText(channelName);
        // The channel icon is placed to the left of the date text, not the channel text.
        binding.tvSocialmediaDashboardDate.setCompoundDrawablesWithIntrinsicBounds(channelIcon, null, null, null);
    }

    private void setText() {
        String text;
        // Twitter items prefer the HTML text when it is non-null. All other types use the plain
        // text.
        if (socialMediaItem.getType() == SocialMediaType.TWITTER && socialMediaItem.getHtmlText() != null) {
            text = socialMediaItem.getHtmlText();
        } else {
            text = socialMediaItem.getText();
        }

        // The chosen text decides only which branch runs. Twitter displays the formatted text and
        // other types display the plain text. With no text the title is used, and with neither the
        // view is hidden.
        if (text != null && !text.isEmpty()) {
            if (socialMediaItem.getType() == SocialMediaType.TWITTER) {
                // For Twitter the text view is stretched to full height, top-aligned, multi-line
                // and ellipsized at the end.
                ViewGroup.LayoutParams params = binding.tvSocialmediaDashboardText.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                binding.tvSocialmediaDashboardText.setGravity(Gravity.TOP);
                binding.tvSocialmediaDashboardText.setSingleLine(false);
                binding.tvSocialmediaDashboardText.setEllipsize(TextUtils.TruncateAt.END);
                // Height and line height are known only after layout, so the limit is computed on
                // the first global layout. The listener removes itself so this runs once. For
                // example, a height of 200 px minus 10 px of padding top and bottom leaves 180,
                // and a line height of 40 gives 4 lines.
                ViewTreeObserver vto = binding.tvSocialmediaDashboardText.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from Jelly Bean on. Older releases
                        // only have the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            binding.tvSocialmediaDashboardText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            binding.tvSocialmediaDashboardText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        float textViewHeight = binding.tvSocialmediaDashboardText.getHeight()
                                - binding.tvSocialmediaDashboardText.getPaddingTop()
                                - binding.tvSocialmediaDashboardText.getPaddingBottom();
                        int lineHeight = binding.tvSocialmediaDashboardText.getLineHeight();
                        int maxLines = (int) (textViewHeight / lineHeight);
                        binding.tvSocialmediaDashboardText.setMaxLines(maxLines);
                    }
                });
                binding.tvSocialmediaDashboardText.setText(socialMediaItem.getFormattedText());
            } else {
                binding.tvSocialmediaDashboardText.setText(socialMediaItem.getText());
            }
            // Links are made non-clickable so taps fall through to the tile.
            binding.tvSocialmediaDashboardText.setLinksClickable(false);
            binding.tvSocialmediaDashboardText.setVisibility(VISIBLE);
        } else if (socialMediaItem.getTitle() != null) {
            binding.tvSocialmediaDashboardText.setText(socialMediaItem.getTitle());
        } else {
            binding.tvSocialmediaDashboardText.setVisibility(GONE);
        }
    }

    private void setDate() {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Yesterday means exactly 24 hours before now. The product 86,400,000 fits in an int.
        yesterday.setTimeInMillis(today.getTimeInMillis() - 1000 * 60 * 60 * 24);
        String dateString;

        // The item date must be non-null, or isSameDay throws IllegalArgumentException. Dates
        // other than today or yesterday fall through to the formatted date.
        if (isSameDay(today, socialMediaItem.getDate())) {
            dateString = context.getString(R.string.today);
        } else if (isSameDay(yesterday, socialMediaItem.getDate())) {
            dateString = context.getString(R.string.yesterday);
        } else {
            // Uses German locale with a day.month.year pattern.
            final SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
            dateString = formater.format(socialMediaItem.getDate());
        }
        binding.tvSocialmediaDashboardDate.setText(dateString);
    }

    private void setImageView() {
        // Twitter items never show an image. Other items load the first URL only when the array
        // exists, is non-empty and that URL is non-empty; otherwise the image view is hidden.
        if (socialMediaItem.getType() == SocialMediaType.TWITTER) {
            binding.ivSocialmediaDashboard.setVisibility(GONE);
        } else if (socialMediaItem.getImageUrls() != null
                && socialMediaItem.getImageUrls().length > 0
                && !TextUtils.isEmpty(socialMediaItem.getImageUrls()[0])) {
            // Glide caches the transformed result on disk, shows the placeholder while loading and
            // cross-fades in the image.
            Glide.with(context).load(socialMediaItem.getImageUrls()[0])
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.phase_default)
                    .crossFade()
                    .into(binding.ivSocialmediaDashboard);
        } else {
            binding.ivSocialmediaDashboard.setVisibility(GONE);
        }
    }

    /**
     * Compares era, year and day of year in the default time zone. So the same day of year in
     * different years returns false, and a null argument throws.
     */
    private boolean isSameDay(Calendar cal1, Date date2) {
        if (cal1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}

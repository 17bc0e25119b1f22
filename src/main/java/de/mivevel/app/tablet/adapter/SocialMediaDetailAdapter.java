/*
 * Binds a list of social media posts to list rows, using one of four row layouts per post type.
 * getView inflates a layout only when no recycled row is passed in, and caches the row's views in
 * a ViewHolder stored as the row's tag. It then runs the title, text, date, sub-box and image
 * setters in turn. Each setter writes every view it touches on each call, so a recycled row holds
 * no state from the post it showed before. setImage loads the first image URL with Glide and picks
 * a click action for video posts.
 */
package de.mivevel.app.tablet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.OverlayActivity;
import de.mivevel.app.tablet.activities.YouTubeActivity;
import de.mivevel.app.tablet.fragments.OverlayFragment;
import de.mivevel.app.tablet.fragments.VideoFragment;
import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.enums.SocialMediaType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SocialMediaDetailAdapter extends BaseAdapter
{

	/**
	 * View-tag key under which the image view keeps a reference to its row's play-button view, so
	 * Glide's ready callback can reveal that button.
	 */
	public static final int IV_PLAY_BUTTON_TAG = "de.mivevel.app.tablet.adapter.SocialMediaDetailAdapter.ivPlayButton"
			.hashCode();
	/**
	 * Kept by reference as passed in; a null list is allowed and shows as zero rows.
	 */
	private final List<SocialMediaItem> socialMediaItems;
	private final LayoutInflater inflater;
	private final Context context;

	public SocialMediaDetailAdapter(Context context, List<SocialMediaItem> items)
	{
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		socialMediaItems = items;
	}

	public int getCount()
	{
		// A null list yields an empty list view rather than an exception.
		return socialMediaItems != null ? socialMediaItems.size() : 0;
	}

	public SocialMediaItem getItem(int position)
	{
		return socialMediaItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * One view type per row layout of getView, so a recycled row keeps its layout.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	/**
	 * The numbers 0 to 3 must stay below getViewTypeCount and must match the layout switch in
	 * getView. Otherwise the list could pass a row inflated for one type to a post of another
	 * type.
	 */
	@Override
	public int getItemViewType(int position)
	{
		switch (getItem(position).getType())
		{
		case YOUTUBE:
			return 0;
		case INSTAGRAM:
		case PINTEREST:
			return 1;
		case TWITTER:
			return 2;
		default:
			return 3;
		}
	}

	/**
	 * Caches the views of one inflated row so rebinding skips findViewById. A field stays null
	 * when the row's layout has no view with that id.
	 */
	public class ViewHolder
	{
		private TextView tvTitle;
		private TextView tvText;
		private TextView tvDate;
		private TextView tvSubText;
		private RelativeLayout rlSubBox;
		private ImageView ivImage;
		private ImageView ivPlayButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View myConvertView = convertView;
		final ViewHolder holder;
		final SocialMediaItem socialMediaItem = getItem(position);

		// Layout choice happens only here; a recycled convertView already has the right layout
		// because getItemViewType groups rows the same way.
		if (convertView == null)
		{

			holder = new ViewHolder();

			switch (socialMediaItem.getType())
			{
			case YOUTUBE:
				myConvertView = inflater.inflate(
						R.layout.component_socialmedia_yt_item, null);
				break;

			case INSTAGRAM:
			case PINTEREST:
				myConvertView = inflater.inflate(
						R.layout.component_socialmedia_image_item, null);
				break;

			case TWITTER:
				myConvertView = inflater.inflate(
						R.layout.component_socialmedia_twitter_item, null);
				break;

			default:
				myConvertView = inflater.inflate(
						R.layout.component_socialmedia_list_item, null);
				break;
			}

			holder.tvTitle = (TextView) myConvertView
					.findViewById(R.id.tv_socialmedia_list_item_title);
			holder.tvText = (TextView) myConvertView
					.findViewById(R.id.tv_socialmedia_list_item_text);
			holder.tvDate = (TextView) myConvertView
					.findViewById(R.id.tv_socialmedia_subbox_date);
			holder.tvSubText = (TextView) myConvertView
					.findViewById(R.id.tv_socialmedia_subbox_text);
			holder.rlSubBox = (RelativeLayout) myConvertView
					.findViewById(R.id.rl_socialmedia_list_subbox);
			holder.ivImage = (ImageView) myConvertView
					.findViewById(R.id.iv_socialmedia_list_item_image);
			holder.ivPlayButton = (ImageView) myConvertView
					.findViewById(R.id.iv_socialmedia_list_item_play_button);

			// Stored so the else branch can get the same holder back when this row view is
			// recycled.
			myConvertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) myConvertView.getTag();
		}

		setTitle(holder, socialMediaItem);
		setText(holder, socialMediaItem);
		setDate(holder, socialMediaItem);
		setSubText(holder, socialMediaItem);
		setImage(holder, socialMediaItem);

		return myConvertView;
	}

	/**
	 * Twitter rows always show a fixed two-part header. Other types show the item's title, or hide
	 * the view when there is no usable title.
	 */
	private void setTitle(ViewHolder holder, SocialMediaItem socialMediaItem)
	{
		String title;
		if (socialMediaItem.getType() == SocialMediaType.TWITTER)
		{
			holder.tvTitle.setVisibility(View.VISIBLE);
			Spannable span = new SpannableString("Acme Newsroom @Acme_Newsroom");
			// Greys characters 14 to 28, the part after the first space-separated pair of words,
			// through to the end of the string, so the handle looks dimmer than the name.
			span.setSpan(new ForegroundColorSpan(Color.LTGRAY), 14, 28,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvTitle.setText(span);
		}
		else
		{
			title = socialMediaItem.getTitle();

			// The literal text "null" counts as missing, as do null and an empty string.
			if (title == null || TextUtils.isEmpty(title)
					|| "null".equals(title))
			{
				holder.tvTitle.setVisibility(View.GONE);
			}
			else
			{
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(title);
			}

		}
	}

	/**
	 * The emptiness test uses the HTML text for Twitter and the plain text otherwise, but the view
	 * always shows getFormattedText. YouTube rows never show body text.
	 */
	private void setText(ViewHolder holder, SocialMediaItem socialMediaItem)
	{
		String text;

		if (socialMediaItem.getType() == SocialMediaType.TWITTER)
			text = socialMediaItem.getHtmlText();
		else
			text = socialMediaItem.getText();

		if (text == null || TextUtils.isEmpty(text) || "null".equals(text)
				|| socialMediaItem.getType() == SocialMediaType.YOUTUBE)
		{
			holder.tvText.setVisibility(View.GONE);
		}
		else
		{
			holder.tvText.setVisibility(View.VISIBLE);
			holder.tvText.setText(socialMediaItem.getFormattedText());
			// Links inside the formatted text do not react to touches on their own.
			holder.tvText.setLinksClickable(false);
		}
	}

	private void setSubText(ViewHolder holder, SocialMediaItem socialMediaItem)
	{
		// The label is a fixed string, shown whether or not a link exists.
		holder.tvSubText.setText("mehr >");

		View.OnClickListener onClickListener = null;

		if (socialMediaItem.getLinkUrl() != null)
		{
			final Uri uri = Uri.parse(socialMediaItem.getLinkUrl());
			onClickListener = new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					context.startActivity(intent);
				}
			};
		}

		// Passing null when there is no link URL clears any listener left from a recycled row.
		holder.rlSubBox.setOnClickListener(onClickListener);
	}

	/**
	 * Shows a localized "today" or "yesterday" string, or else the date as day, month and
	 * four-digit year with dots, such as 05.03 followed by the year. A null item date makes
	 * isSameDay throw.
	 */
	public void setDate(ViewHolder holder, SocialMediaItem socialMediaItem)
	{
		 Calendar calToday = Calendar.getInstance();
		 Calendar calYesterday= Calendar.getInstance();
		 // Yesterday is now minus 24 hours, so on the first day of a year a post from the last day
		 // of the year before still matches by its own year and day of year.
		 calYesterday.setTimeInMillis(calToday.getTimeInMillis() - DateUtils.DAY_IN_MILLIS);
		String dateString;
		if (isSameDay(calToday, socialMediaItem.getDate()))
		{
			dateString = context.getString(R.string.today);
		}
		else if(isSameDay(calYesterday, socialMediaItem.getDate()))
		{
			dateString = context.getString(R.string.yesterday);
		}
		else
		{
			SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy",
					Locale.GERMANY);
			dateString = formater.format(socialMediaItem.getDate());
		}

		holder.tvDate.setText(dateString);
	}

	private void setImage(final ViewHolder holder,
			final SocialMediaItem socialMediaItem)
	{
		String[] imageURLs = socialMediaItem.getImageUrls();

		// Only the first URL is used. A missing array, an empty array or a null first entry hides
		// the image.
		if (imageURLs != null && imageURLs.length > 0 && imageURLs[0] != null)
		{
			final ImageView ivImage = holder.ivImage;
			holder.ivImage.setVisibility(View.VISIBLE);

			Glide.with(context)
					.load(imageURLs[0])
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.loading_logo_small)
					.fitCenter()
					.crossFade()
					.listener(new RequestListener<String, GlideDrawable>()
					{

						@Override
						public boolean onResourceReady(
								GlideDrawable resource,
								String model,
								Target<GlideDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource)
						{
							final ImageView ivPlayButton = (ImageView) ivImage
									.getTag(IV_PLAY_BUTTON_TAG);
							if (ivPlayButton != null)
							{
								ivPlayButton.setVisibility(View.VISIBLE);
							}

							// Returning false lets Glide put the loaded drawable into the view as
							// usual.
							return false;
						}

						@Override
						public boolean onException(Exception e, String model,
								Target<GlideDrawable> target,
								boolean isFirstResource)
						{
							// Returning true tells Glide the failure is handled, so it sets no
							// error drawable and the image view keeps what it shows.
							return true;
						}
					}).into(ivImage);

			final String videoId;

			if (socialMediaItem.getVideoUrl() != null
					|| socialMediaItem.getType() == SocialMediaType.YOUTUBE)
			{
				// The play button stays hidden until the thumbnail has loaded. The tag lets the
				// Glide callback find the button and show it then.
				holder.ivPlayButton.setVisibility(View.GONE);
				holder.ivImage.setTag(IV_PLAY_BUTTON_TAG, holder.ivPlayButton);
				// A recycled row drops the previous row's listener; the branches below set their own.
				holder.ivImage.setOnClickListener(null);

				if (socialMediaItem.getType() == SocialMediaType.YOUTUBE)
				{
					// On devices whose manufacturer string matches this value, YouTube items open
					// their link URL in an external viewer. If there is no link URL, the image
					// gets no listener at all.
					if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER))
					{
						if (socialMediaItem.getLinkUrl() != null)
						{
							final Uri uri = Uri.parse(socialMediaItem
									.getLinkUrl());
							holder.ivImage
									.setOnClickListener(new OnClickListener()
									{

										@Override
										public void onClick(View view)
										{
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(uri);
											context.startActivity(intent);

										}
									});
						}
					}
					else
					{
						// YouTube-type items take the id straight from the item; no URL parsing is
						// needed.
						videoId = socialMediaItem.getVideoId();

						holder.ivImage.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								Intent intent = new Intent(context,
										YouTubeActivity.class);
								intent.putExtra(YouTubeActivity.VIDEO_ID_KEY,
										videoId);
								context.startActivity(intent);

							}
						});
					}
				}
				else
				{
					if (socialMediaItem.getVideoUrl().contains("youtube.com"))
					{
						// extract the video id from the YouTube URL
						String watch = socialMediaItem.getVideoUrl()
								.replaceAll("%3D", "=").replaceAll("%3d", "=");
						// The greedy prefix pattern eats everything up to the id. For example,
						// ".../watch?v%3Dabc123&t=5" becomes ".../watch?v=abc123&t=5", splits into
						// an empty string and "abc123&t=5", and the next split cuts at "#", "&" or
						// "%" to leave "abc123".
						String[] split = watch
								.split("(.*/videos/|.*/v/|.*watch\\?v=){1}");

						// If no known prefix matched, split returns one element and the image
						// stays without a click action.
						if (split.length > 1)
						{
							videoId = split[1].split("#|&|%")[0];

							holder.ivImage
									.setOnClickListener(new OnClickListener()
									{

										@Override
										public void onClick(View view)
										{
											Intent intent = new Intent(
													context,
													YouTubeActivity.class);
											intent.putExtra(
													YouTubeActivity.VIDEO_ID_KEY,
													videoId);
											context.startActivity(intent);

										}
									});
						}
					}
					else
					{
						// Non-YouTube video URLs open in the overlay activity, which is told
						// through the bundle to show its video fragment with this URL.
						final String finalVideoUrl = socialMediaItem
								.getVideoUrl();
						holder.ivImage.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								Bundle bundle = new Bundle();
								bundle.putString(
										OverlayFragment.OVERLAY_FRAGMENT_KEY,
										OverlayFragment.VIDEO);
								bundle.putString(
										VideoFragment.VIDEO_URL_KEY,
										finalVideoUrl);
								Intent intent = new Intent(context,
										OverlayActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						});
					}

				}
			}
			else
			{
				// A post with an image but no video clears the tag, so a late Glide callback finds
				// no play button to show.
				holder.ivPlayButton.setVisibility(View.GONE);
				holder.ivImage.setOnClickListener(null);
				holder.ivImage.setTag(IV_PLAY_BUTTON_TAG, null);
			}
		}
		else
		{
			// No image: the image view and play button are hidden and the listener is cleared, so
			// a recycled row cannot react to taps.
			holder.ivPlayButton.setVisibility(View.GONE);
			holder.ivImage.setOnClickListener(null);
			holder.ivImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares era, year and day of year, all taken in the default calendar and time zone, so the
	 * time of day does not matter. A null argument throws IllegalArgumentException.
	 */
	private boolean isSameDay(Calendar cal, Date date)
	{
		if (cal == null || date == null)
		{
			throw new IllegalArgumentException("The date must not be null");
		}
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date);
		return (cal.get(Calendar.ERA) == cal2.get(Calendar.ERA)
				&& cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal
					.get(Calendar.DAY_OF_YEAR) == cal2
					.get(Calendar.DAY_OF_YEAR));
	}

}

/*
 * Sets up one social media channel's detail grid and feeds it posts through the support loader
 * framework. The constructor turns a type index into an enum constant. init then takes the data
 * binding of an already inflated view, resolves the channel's label, icon and feed address from
 * resources, and attaches a header and a clickable footer to the grid. As loader callbacks, it
 * creates a loader for the feed address and, once items arrive, sets an adapter on the grid and
 * shows it. init must run before the loader is created, because the feed address is only set
 * there.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.SocialMediaDetailAdapter;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid1x2Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid2x3Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid3x4Binding;
import de.mivevel.core.data.loader.SocialMediaLoader;
import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.enums.SocialMediaType;

import java.util.List;

public class SocialMediaDetailFragmentViewModel implements LoaderManager.LoaderCallbacks<List<SocialMediaItem>> {

    private final Context context;
    /**
     * Binding of the already bound view, obtained in init. Every access casts it by type, so the
     * fragment must inflate the matching layout: the 3x4 grid for INSTAGRAM and PINTEREST, the 2x3
     * grid for YOUTUBE and the 1x2 grid for all other types. Any mismatch throws
     * ClassCastException.
     */
    private ViewDataBinding binding;
    private final SocialMediaType type;
    /**
     * Label, icon and feed address are chosen by getChannelData; the address stays null for a type
     * that falls to the default case there.
     */
    private String channel;
    private Drawable channelIcon;
    private String channelURL;

    public SocialMediaDetailFragmentViewModel(Context context, int typeID) {
        this.context = context;
        // typeID is an enum ordinal; a value below zero, or at least the number of constants,
        // throws ArrayIndexOutOfBoundsException here.
        this.type = SocialMediaType.values()[typeID];

    }

    public void init(View view) {
        // getBinding only finds a binding already attached to this view, so the view must have
        // been inflated through data binding; the casts later assume the result is not null.
        binding = DataBindingUtil.getBinding(view);
        // Channel data has to be resolved first, because the header and footer read the label and
        // icon fields.
        getChannelData();
        initializeHeaderAndFooter();
    }

    private void getChannelData() {
        switch (type) {
            case MIVEVEL_CORPORATE_BLOG:
                channel = context.getString(R.string.socialmedia_blog_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_blog);
                channelURL = context.getResources().getString(R.string.social_media_json_blog);
                break;
            case GOOGLE_PLUS:
                channel = context.getString(R.string.socialmedia_googleplus_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_google);
                channelURL = context.getResources().getString(R.string.social_media_json_google_plus);
                break;
            case FACEBOOK:
                channel = context.getString(R.string.socialmedia_facebook_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_facebook);
                channelURL = context.getResources().getString(R.string.social_media_json_facebook);
                break;
            case MIVEVEL_IDEAS:
                channel = context.getString(R.string.socialmedia_ideas_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_ideas);
                channelURL = context.getResources().getString(R.string.social_media_json_ideas);
                break;
            case INSTAGRAM:
                channel = context.getString(R.string.socialmedia_instagram_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_instagram);
                channelURL = context.getResources().getString(R.string.social_media_json_instagram);
                break;
            case PINTEREST:
                channel = context.getString(R.string.socialmedia_pinterest_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_pinterest);
                channelURL = context.getResources().getString(R.string.social_media_json_pinterest);
                break;
            case TWITTER:
                channel = context.getString(R.string.socialmedia_twitter_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_twitter);
                channelURL = context.getResources().getString(R.string.social_media_json_twitter);
                break;
            case YOUTUBE:
                channel = context.getString(R.string.socialmedia_youtube_label);
                channelIcon = context.getResources().getDrawable(R.drawable.ic_youtube);
                channelURL = context.getResources().getString(R.string.social_media_json_youtube);
                break;
            // Any other type gets an empty label and the launcher icon but no feed address, so the
            // footer text is just the suffix and the loader receives null.
            default:
                channel = "";
                channelIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
                break;
        }
    }

    private void initializeHeaderAndFooter() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both views are inflated without a parent, because the grid adopts them when they are
        // added as header and footer.
        View headerView = inflater.inflate(R.layout.view_social_media_detail_header, null);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.tv_socialmedia_detail_header_text);
        headerTextView.setText(channel);
        ImageView headerImageView = (ImageView) headerView.findViewById(R.id.iv_socialmedia_detail_header_image);
        headerImageView.setImageDrawable(channelIcon);

        View footerView = inflater.inflate(R.layout.view_social_media_detail_footer, null);
        TextView footerTextView = (TextView) footerView.findViewById(R.id.tv_socialmedia_detail_footer_text);
        // The footer text joins the label with a fixed suffix that is not taken from resources.
        footerTextView.setText(channel + " aufrufen >");
        // The target is resolved at click time from a per-type channel string resource and opened
        // with an ACTION_VIEW intent; other types fall back to a fixed address.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                switch (type) {
                    case MIVEVEL_CORPORATE_BLOG:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_blog)));
                        break;
                    case GOOGLE_PLUS:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_google_plus)));
                        break;
                    case FACEBOOK:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_facebook)));
                        break;
                    case MIVEVEL_IDEAS:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_ideas)));
                        break;
                    case INSTAGRAM:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_instagram)));
                        break;
                    case PINTEREST:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_pinterest)));
                        break;
                    case TWITTER:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_twitter)));
                        break;
                    case YOUTUBE:
                        intent.setData(Uri.parse(context.getResources().getString(R.string.social_media_channel_youtube)));
                        break;
                    default:
                        intent.setData(Uri.parse("http://www.shop.example"));
                        break;
                }
                context.startActivity(intent);
            }
        });

        // Adding happens during init, before onLoadFinished later sets the adapter on the same
        // grid.
        addHeaderAndFooter(headerView, footerView);

    }

    /**
     * Uses the same three-way split by type as onLoadFinished to reach the grid inside the
     * layout-specific binding class.
     */
    private void addHeaderAndFooter(View headerView, View footerView) {
        switch (type) {
            case INSTAGRAM:
                ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.addHeaderView(headerView);
                ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.addFooterView(footerView);
                break;
            case PINTEREST:
                ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.addHeaderView(headerView);
                ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.addFooterView(footerView);
                break;
            case YOUTUBE:
                ((FragmentSocialGrid2x3Binding) binding).gvSocialGrid.addHeaderView(headerView);
                ((FragmentSocialGrid2x3Binding) binding).gvSocialGrid.addFooterView(footerView);
                break;
            default:
                ((FragmentSocialGrid1x2Binding) binding).gvSocialGrid.addHeaderView(headerView);
                ((FragmentSocialGrid1x2Binding) binding).gvSocialGrid.addFooterView(footerView);
                break;
        }
    }

    @Override
    public Loader<List<SocialMediaItem>> onCreateLoader(int id, Bundle args) {
        // channelURL comes from getChannelData, so the loader gets a null address if init has not
        // run yet or the type has no feed.
        return new SocialMediaLoader(context, channelURL);
    }

    @Override
    public void onLoadFinished(Loader<List<SocialMediaItem>> loader, List<SocialMediaItem> data) {
        // A null or empty result changes nothing, leaving the grid and any loading view in their
        // current state.
        if (data != null && !data.isEmpty()) {
            SocialMediaDetailAdapter adapter = new SocialMediaDetailAdapter(context, data);
            switch (type) {
                // For the two 3x4 layouts no loading view is touched; the grid's visibility is set
                // to GONE and then to VISIBLE.
                case INSTAGRAM:
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setAdapter(adapter);
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setVisibility(View.GONE);
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setVisibility(View.VISIBLE);
                    break;
                case PINTEREST:
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setAdapter(adapter);
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setVisibility(View.GONE);
                    ((FragmentSocialGrid3x4Binding) binding).gvSocialGrid.setVisibility(View.VISIBLE);
                    break;
                // For the 2x3 and 1x2 layouts the loading overlay is hidden before the grid is
                // made visible.
                case YOUTUBE:
                    ((FragmentSocialGrid2x3Binding) binding).gvSocialGrid.setAdapter(adapter);
                    ((FragmentSocialGrid2x3Binding) binding).rlWebviewLoading.setVisibility(View.GONE);
                    ((FragmentSocialGrid2x3Binding) binding).gvSocialGrid.setVisibility(View.VISIBLE);
                    break;
                default:
                    ((FragmentSocialGrid1x2Binding) binding).gvSocialGrid.setAdapter(adapter);
                    ((FragmentSocialGrid1x2Binding) binding).rlWebviewLoading.setVisibility(View.GONE);
                    ((FragmentSocialGrid1x2Binding) binding).gvSocialGrid.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Nothing is released on reset, so the adapter set in onLoadFinished keeps its item list.
     */
    @Override
    public void onLoaderReset(Loader<List<SocialMediaItem>> loader) {

    }
}

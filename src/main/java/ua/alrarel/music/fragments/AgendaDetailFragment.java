/*
 * Shows the detail screen for one agenda item passed as the "content" argument. onCreateView reads
 * that parcel, and populateDetails then logs an "agenda_open" analytics event, fills the venue,
 * description, title and date views, and loads the thumbnail through Glide. populateDetails also
 * hands a filled-in share message to the host HomeActivity. onOffsetChanged shrinks the album
 * image as the app bar collapses, so it needs populateDetails to have set albumImageView first.
 */
package ua.alrarel.music.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.material.appbar.AppBarLayout;

import app.analytics.AnalyticsManager;
import app.dialogs.AppUtils;
import app.prefs.AppPreferences;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.TextView.RobotoAltRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AgendaDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Set only in onCreateView from the "content" argument; populateDetails reads it without a
     * null check, so that argument must be present.
     */
    private ContentBean contentBean;
    /**
     * Assigned in populateDetails and scaled later by onOffsetChanged.
     */
    private View albumImageView;

    private void populateDetails(View view) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("agenda_id", contentBean.getAgendaId());
        eventParams.put("agenda_name", contentBean.getTitle());
        AnalyticsManager.getInstance().logEvent("agenda_open", eventParams);
        albumImageView = view.findViewById(R.id.album_image_view);
        TextView tvVenueDesc = (RobotoAltRegularTextView) view.findViewById(R.id.venue_desc);
        ImageView ivArtist = view.findViewById(R.id.avatar);
        TextView venueDesc = (RobotoRegularTextView) view.findViewById(R.id.event_desc);
        TextView tvDate = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_date);
        TextView tvAlbumName = (RobotoBoldRegularTextView) view.findViewById(R.id.event_name);
        TextView tvDateYear = (RobotoRegularTextView) view.findViewById(R.id.tv_month_year);
        tvVenueDesc.setText(contentBean.getVenueDetail());
        venueDesc.setText(contentBean.getDescription());
        tvAlbumName.setText(contentBean.getTitle());
        RequestBuilder<Drawable> imageRequest = Glide.with(getBaseActivity()).load(contentBean.getImageUrlThumbnail());
        // Width and height both use dimen_125, so Glide decodes the thumbnail into a square of
        // that many pixels per side.
        imageRequest.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));
        imageRequest.apply(RequestOptions.placeholderOf(R.drawable.default_agenda));
        // The image fades in over 200 ms from the default_agenda placeholder.
        imageRequest.transition(DrawableTransitionOptions.withCrossFade(200));
        imageRequest.into(ivArtist);


        // The pattern gives a month abbreviation and a two-digit year joined by a comma; the comma
        // is then swapped for an apostrophe, so "Mar,24" is shown as "Mar'24".
        String dateMonthYear = AppUtils.convertDateFormat(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss" , "MMM,yy");
        dateMonthYear = dateMonthYear.replace(",", "'");
        // Only the two-digit day of the month goes into the large date view.
        String date = AppUtils.convertDateFormat(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd");

        tvDate.setText(date);
        tvDateYear.setText(dateMonthYear);

        // The share template comes from preferences, and its <event_name> and <event_date>
        // placeholders are filled in. The date here keeps the comma form "dd MMM,yy". The cast
        // requires the host activity to be a HomeActivity.
        String messageWithLinks = AppPreferences.getInstance(getBaseActivity()).getString("share_agenda_message_text");
        messageWithLinks = messageWithLinks.replace("<event_name>", contentBean.getTitle());
        messageWithLinks = messageWithLinks.replace("<event_date>", AppUtils.convertDateFormat(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM,yy"));
        ((HomeActivity) getBaseActivity()).setDefaultShareMessage(messageWithLinks);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout_ attributes on its root are not
        // resolved against a container.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_agenda_detail, null);
        if (getArguments() != null && getArguments().containsKey("content")) {
            contentBean = getArguments().getParcelable("content");
        }
        populateDetails(view);
        return view;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Scale falls linearly from 1 to 0 as the app bar collapses: with a total scroll range of
        // 400, an offset of -100 gives 0.75 and an offset of -300 gives 0.25.
        float userIconScale = (float) (1.0 - (Math.abs(i) / (double) appBarLayout.getTotalScrollRange()));

        // Above half size the image follows the scale and sits 4 dp lower. Below half size it
        // stays at 0.5 and keeps the last translation that was set.
        if (userIconScale >= 0.5f) {
            albumImageView.setScaleX(userIconScale);
            albumImageView.setScaleY(userIconScale);
            albumImageView.setTranslationY(AppUtils.dpToPx(4, getBaseActivity()));
        } else {
            albumImageView.setScaleX(0.5f);
            albumImageView.setScaleY(0.5f);
        }
    }
}

/*
 * Shows the channel list in a RecyclerView and, on each tap, either opens the channel directly or
 * first shows a full-screen ad and opens the channel afterwards. handleItemClick counts taps in
 * shared Utils state and picks an ad provider from Utils settings. Each show method loads its ad
 * and calls playChannel when the ad closes; on error it falls back to another provider, with
 * StartApp last, and a StartApp failure opens the channel directly. playChannel routes by the
 * channel's view type to a YouTube intent, one of the player activities or a plain view intent.
 * filter narrows the displayed list using a copy of the list taken at construction.
 */
package com.fensabex.live.marathilivenews.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fensabex.live.marathilivenews.R;
import com.fensabex.live.marathilivenews.activity.PlayerActivity;
import com.fensabex.live.marathilivenews.activity.PlayerActivity2;
import com.fensabex.live.marathilivenews.activity.PlayerActivity3;
import com.fensabex.live.marathilivenews.comman.Utils;
import com.fensabex.live.marathilivenews.dataModel.ChannelData;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    /**
     * This is the caller's list, held by reference. filter clears and refills it in place, so the
     * caller sees the filtered contents too.
     */
    public List<ChannelData> channelList;
    /**
     * Snapshot of channelList taken in the constructor; filter always rebuilds from it. Channels
     * added to the caller's list later are not searched unless a new adapter is made.
     */
    public ArrayList<ChannelData> allChannels;
    /**
     * The three lists are passed unchanged to PlayerActivity and PlayerActivity2 in the intent
     * bundle. videoNames is also searched by channel name to find the start position.
     */
    public ArrayList<String> videoUrls;
    public ArrayList<String> videoNames;
    public ArrayList<String> videoTypes;
    public Activity activity;

    public ChannelAdapter(Activity activity, List<ChannelData> channelList, ArrayList<String> videoUrls, ArrayList<String> videoNames, ArrayList<String> videoTypes) {
        this.channelList = channelList;
        this.activity = activity;
        this.videoUrls = videoUrls;
        this.videoNames = videoNames;
        this.videoTypes = videoTypes;
        // The copy keeps the full set, because channelList itself is cleared on every filter.
        allChannels = new ArrayList<ChannelData>();
        allChannels.addAll(channelList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout textLayout;
        public TextView titleText;
        public ImageView logoImage;
        public LinearLayout imageLayout;
        public TextView imageTitleText;

        public ViewHolder(View view) {
            super(view);

            textLayout = view.findViewById(R.id.lyt_text);
            titleText = view.findViewById(R.id.txt_title);
            logoImage = view.findViewById(R.id.img_logo);
            imageLayout = view.findViewById(R.id.lyt_image);
            imageTitleText = view.findViewById(R.id.txt_img_title);

        }
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Both layouts lead to the same ad-or-play decision for the tapped position.
     */
    private void onTextLayoutClick(int position, View view) {
        handleItemClick(position);
    }

    private void onImageLayoutClick(int position, View view) {
        handleItemClick(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Both title views get the name because only one of the two layouts is visible, depending
        // on whether a logo is set.
        holder.titleText.setText(channelList.get(position).getChannel_name());
        holder.imageTitleText.setText(channelList.get(position).getChannel_name());

        // A non-null, non-empty logo URL switches the row to the image layout, with app_logo as
        // the fallback on a failed load. Otherwise the text layout with the name is shown.
        if (channelList.get(position).getChannel_logo() != null && !channelList.get(position).getChannel_logo().isEmpty()) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);
            Glide.with(activity).load(channelList.get(position).getChannel_logo()).error(R.drawable.app_logo).into(holder.logoImage);
            // Only the exact values CENTER, CENTER_INSIDE, CENTER_CROP and FIT_XY change the scale
            // type; any other value keeps the image view's current scale type. The isEmpty calls
            // require logo_scale_type to be non-null whenever a logo is set.
            if (!channelList.get(position).getLogo_scale_type().isEmpty() && channelList.get(position).getLogo_scale_type().equals("CENTER")) {
                holder.logoImage.setScaleType(ImageView.ScaleType.CENTER);
            } else if (!channelList.get(position).getLogo_scale_type().isEmpty() && channelList.get(position).getLogo_scale_type().equals("CENTER_INSIDE")) {
                holder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (!channelList.get(position).getLogo_scale_type().isEmpty() && channelList.get(position).getLogo_scale_type().equals("CENTER_CROP")) {
                holder.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (!channelList.get(position).getLogo_scale_type().isEmpty() && channelList.get(position).getLogo_scale_type().equals("FIT_XY")) {
                holder.logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
        }

        // The bound position is captured in the lambda, so a tap acts on whatever channel sits at
        // that index in channelList when the tap happens.
        holder.textLayout.setOnClickListener(view -> onTextLayoutClick(position, view));

        holder.imageLayout.setOnClickListener(view -> onImageLayoutClick(position, view));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    /**
     * Opens the channel at pos in channelList according to its view_type string. 0 opens YouTube,
     * 1 and 2 open a player activity with the full video lists, 3 opens a third player with only
     * the name and ID, and 4 views the ID field as a URI. A null or any other view type does
     * nothing.
     */
    public final void playChannel(int pos) {

        // This is the first index in videoNames whose entry equals this channel's name, or -1 when
        // none matches. Only view types 1 and 2 send it on, as a string extra named position.
        int video_pos = videoNames.indexOf(channelList.get(pos).getChannel_name());

        if (channelList.get(pos).getView_type() != null && channelList.get(pos).getView_type().equals("0")) {
            // The vnd.youtube URI targets an installed YouTube app with the channel's ID. The web
            // watch-page intent for the same ID is used when no activity handles the first intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + channelList.get(pos).getChannel_youtube_id()));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + channelList.get(pos).getChannel_youtube_id()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                activity.startActivity(webIntent);
            }
        } else if (channelList.get(pos).getView_type() != null && channelList.get(pos).getView_type().equals("1")) {
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("channel_name", channelList.get(pos).getChannel_name());
            intent.putExtra("youtube_id", channelList.get(pos).getChannel_youtube_id());
            // Along with the start index, the three whole lists are put in one Bundle under
            // video_url, video_name and video_type.
            intent.putExtra("position", String.valueOf(video_pos));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("video_url", videoUrls);
            bundle.putStringArrayList("video_name", videoNames);
            bundle.putStringArrayList("video_type", videoTypes);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (channelList.get(pos).getView_type() != null && channelList.get(pos).getView_type().equals("2")) {
            Intent intent = new Intent(activity, PlayerActivity2.class);
            intent.putExtra("channel_name", channelList.get(pos).getChannel_name());
            intent.putExtra("youtube_id", channelList.get(pos).getChannel_youtube_id());
            intent.putExtra("position", String.valueOf(video_pos));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("video_url", videoUrls);
            bundle.putStringArrayList("video_name", videoNames);
            bundle.putStringArrayList("video_type", videoTypes);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (channelList.get(pos).getView_type() != null && channelList.get(pos).getView_type().equals("3")) {
            Intent intent = new Intent(activity, PlayerActivity3.class);
            intent.putExtra("channel_name", channelList.get(pos).getChannel_name());
            intent.putExtra("youtube_id", channelList.get(pos).getChannel_youtube_id());
            activity.startActivity(intent);
        } else if (channelList.get(pos).getView_type() != null && channelList.get(pos).getView_type().equals("4")) {
            // For type 4, the youtube_id field holds a full URI rather than a video ID and is
            // opened as is. If no activity handles it, only a toast is shown.
            Uri uri = Uri.parse(channelList.get(pos).getChannel_youtube_id());
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(goMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides on each tap whether to show an interstitial first. The shared Utils.cnt_click is
     * incremented on every tap, an ad is shown when it equals first_view or last_view, and on
     * reaching last_view it is reset to first_view. Example: with first_view 2 and last_view 5,
     * taps 2 and 5 show ads and the counter drops to 2. Taps 6 and 7 raise it to 3 and 4 and play
     * directly, and tap 8 reaches 5 and shows an ad again, so after the first cycle every third
     * tap shows one.
     */
    public final void handleItemClick(int pos) {

        // The Facebook interstitial is only used from API level M (Android 6.0) upward; older
        // devices get a fallback provider instead.
        int sdk_version = Build.VERSION.SDK_INT;
        Utils.cnt_click++;

        if (Utils.cnt_click == Utils.first_view || Utils.cnt_click == Utils.last_view) {

            // In FB mode below M, ad_type_full_option picks AppNext when it equals AppNext and
            // StartApp otherwise.
            if (Utils.ad_type_full != null && !Utils.ad_type_full.isEmpty() && Utils.ad_type_full.equals("FB")) {
                if (sdk_version >= Build.VERSION_CODES.M) {
                    showFacebookAd(pos);
                } else {
                    if (Utils.ad_type_full_option.equals("AppNext")) {
                        showAppNextAd(pos);
                    } else {
                        showStartAppAd(pos);
                    }
                }
            } else if (Utils.ad_type_full != null && !Utils.ad_type_full.isEmpty() && Utils.ad_type_full.equals("AppNext")) {
                showAppNextAd(pos);
            } else if (Utils.ad_type_full != null && !Utils.ad_type_full.isEmpty() && Utils.ad_type_full.equals("Both")) {
                // In Both mode, is_fb picks Facebook (StartApp below M) or StartApp and is flipped
                // after every ad tap, so successive ads alternate between the two.
                if (Utils.is_fb) {
                    if (sdk_version >= Build.VERSION_CODES.M) {
                        showFacebookAd(pos);
                    } else {
                        showStartAppAd(pos);
                    }
                } else {
                    showStartAppAd(pos);
                }
                Utils.is_fb = !Utils.is_fb;
            } else if (Utils.ad_type_full != null && !Utils.ad_type_full.isEmpty() && Utils.ad_type_full.equals("Both_FB_AppNext")) {
                // Both_FB_AppNext alternates Facebook (AppNext below M) with AppNext, using the
                // same is_fb toggle.
                if (Utils.is_fb) {
                    if (sdk_version >= Build.VERSION_CODES.M) {
                        showFacebookAd(pos);
                    } else {
                        showAppNextAd(pos);
                    }
                } else {
                    showAppNextAd(pos);
                }
                Utils.is_fb = !Utils.is_fb;
            } else if (Utils.ad_type_full != null && !Utils.ad_type_full.isEmpty() && Utils.ad_type_full.equals("Both_AppNext_StartApp")) {
                // Both_AppNext_StartApp reuses is_fb as its toggle: true picks AppNext and false
                // picks StartApp.
                if (Utils.is_fb) {
                    showAppNextAd(pos);
                } else {
                    showStartAppAd(pos);
                }
                Utils.is_fb = !Utils.is_fb;
            } else {
                // A null, empty or unrecognised ad_type_full falls back to StartApp.
                showStartAppAd(pos);
            }

            // On ad taps playChannel is not called here, because each ad path opens the channel
            // from its own callback once the ad closes or fails.
            if (Utils.cnt_click == Utils.last_view) {
                Utils.cnt_click = Utils.first_view;
            }
        } else {
            // Taps between the two counter values open the channel with no ad.
            playChannel(pos);
        }
    }

    /**
     * Shows a non-cancelable progress dialog and loads a Facebook interstitial with the ID from
     * the fb_interstitial_id string resource. The channel opens only after the ad is dismissed. A
     * load error dismisses the dialog and hands over to AppNext or StartApp according to
     * Utils.ad_type_full_option.
     */
    public final void showFacebookAd(int pos) {

        try {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("Ads Loading...");
            dialog.setCancelable(false);

            try {
                // The dialog is shown only while the activity is not finishing. A
                // BadTokenException from a window that is already gone is printed, and the ad
                // still loads.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getResources()
                    .getString(R.string.fb_interstitial_id));

            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Each callback checks isShowing before dismissing, since an earlier
                            // callback may already have closed the dialog.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Dismissing the ad is what opens the channel on this path.
                            playChannel(pos);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (Utils.ad_type_full_option.equals("AppNext")) {
                                showAppNextAd(pos);
                            } else {
                                showStartAppAd(pos);
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                // The first show attempt runs 2000 ms after onAdLoaded and
                                // dismisses the dialog. If isAdLoaded is false it retries up to
                                // three more times at 2000 ms intervals, so the last attempt runs
                                // 8000 ms after loading.
                                new Handler().postDelayed(() -> {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        new Handler().postDelayed(() -> {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            } else {
                                                new Handler().postDelayed(() -> {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    if (interstitialAd.isAdLoaded()) {
                                                        interstitialAd.show();
                                                    } else {
                                                        new Handler().postDelayed(() -> {
                                                            if (dialog.isShowing()) {
                                                                dialog.dismiss();
                                                            }
                                                            if (interstitialAd.isAdLoaded()) {
                                                                interstitialAd.show();
                                                            }
                                                        }, 2000);
                                                    }
                                                }, 2000);
                                            }
                                        }, 2000);
                                    }
                                }, 2000);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AppNext interstitial for the Utils.placement_interstitial placement with autoplay
     * on, sound on, the managed creative type and automatic orientation, and sets it so the back
     * button cannot close it. It then asks the interstitial to load and show.
     */
    public final void showAppNextAd(int pos) {

        final Interstitial interstitialAd = new Interstitial(activity, Utils.placement_interstitial);
        interstitialAd.setAutoPlay(true);
        interstitialAd.setMute(false);
        interstitialAd.setCreativeType("managed");
        interstitialAd.setOrientation("automatic");
        interstitialAd.setBackButtonCanClose(false);
        interstitialAd.loadAd();
        interstitialAd.showAd();
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerID, AppnextAdCreativeType creativeType) {
            }
        });
        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Closing the ad is the only path in this method that opens the channel.
                playChannel(pos);
            }
        });
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // An AppNext error falls back to StartApp, whose failure in turn opens the channel
                // directly.
                showStartAppAd(pos);
            }
        });
    }

    /**
     * Every StartApp outcome ends in playChannel. AdLoadListener shows a received ad, and
     * ChannelAdDisplayListener plays the channel when the ad is hidden or not displayed. A failed
     * load plays the channel at once.
     */
    public final void showStartAppAd(final int pos) {

        StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdLoadListener(this, startAppAd, pos));
    }

    /**
     * Performs a case-insensitive substring search on channel names using the default locale; an
     * empty query restores every channel. Matches keep the order of allChannels. Example: the
     * query news matches a channel named Daily News but not one named Sports.
     */
    public void filter(String text) {

        // The query and each name are lowercased with the same locale so that the contains check
        // ignores case.
        text = text.toLowerCase(Locale.getDefault());
        // Clearing first leaves only the matches in channelList afterwards, while allChannels is
        // left unchanged.
        channelList.clear();

        if (text.length() == 0) {
            channelList.addAll(allChannels);
        } else {
            for (ChannelData data : allChannels) {
                if (data.getChannel_name().toLowerCase(Locale.getDefault()).contains(text)) {
                    channelList.add(data);
                }
            }
        }
        // The whole list is redrawn, since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }
}

/*
 * Keeps app-wide settings as mutable static fields and gives the screens static helpers for
 * dialogs, sharing, store links and ads. Each banner or full-screen ad call first asks pickNetwork
 * which network to try, reading an ad_type_* field and, for the Both kinds, flipping is_fb, so the
 * order of ad calls decides which network each call gets. A failed Facebook load moves on to the
 * network named by the matching *_option field, and Appnext moves on to StartApp, which ends the
 * chain. showSlot keeps exactly one of the three banner layouts visible at each step.
 */
package com.fensabex.live.marathilivenews.comman;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.fensabex.live.marathilivenews.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * The app's settings, copied from the server's config by SplashActivity, and the helpers the
 * screens share.
 */
public class Utils {

    // The API base: this machine, where the stand-in server of stubs/server listens.
    public static String link = "http://localhost:8765/";
    /**
     * The raw config text; ChannelTest puts edited JSON here before building ListActivity or
     * MoreAppActivity, and the lists they show follow it.
     */
    public static String response;
    // Seconds; the request's retry policy takes milliseconds.
    public static int timeout = 30;

    public static String share_app_url = "";
    public static String more_app_url = "";
    public static String notice_msg = "";
    public static String btn_name = "";
    public static String click_url = "";
    public static String direct_update = "";
    public static String visibility = "";
    public static String screen_view = "";
    /**
     * Flags are kept as text; ChannelTest sets "true" or "false", and "false" hides the list's
     * search item.
     */
    public static String is_search = "";
    public static String is_view_ads_btn = "";
    public static String is_view_more_apps = "";
    public static String is_view_main = "";
    public static String is_native_fixed = "";
    public static String no_of_columns = "";
    public static String player_api = "";

    /**
     * Read by pickNetwork: FB, AppNext, Both, Both_FB_AppNext or Both_AppNext_StartApp; any other
     * value means StartApp, and null throws in its switch.
     */
    public static String ad_type_full = "FB";
    public static String ad_type_banner = "FB";
    public static String ad_type_native = "FB";
    /**
     * Where a failed Facebook load goes next: "AppNext" tries Appnext first, and any other value
     * goes straight to StartApp.
     */
    public static String ad_type_full_option = "AppNext";
    public static String ad_type_banner_option = "AppNext";
    public static String ad_type_native_option = "AppNext";

    /**
     * Appnext placement ids, passed as they stand when an Appnext banner or interstitial is built.
     */
    public static String placement_banner = "";
    public static String placement_interstitial = "";
    public static String placement_native = "";

    public static boolean is_black = false;
    /**
     * Alternation state for the Both kinds: pickNetwork returns the first network of the pair
     * while this is true and inverts it on each such call.
     */
    public static boolean is_fb = true;
    public static boolean is_native_fb = true;
    /**
     * Click counts that decide when a full-screen ad comes; with 2 and 5, ChannelTest expects ads
     * on clicks 2, 5 and 8 and cnt_click at 2 after eight clicks, the count restarting from
     * first_view after last_view.
     */
    public static int first_view = 2;
    public static int last_view = 5;
    public static int cnt_click = 0;

    /**
     * True when the device has no active connection: every caller shows "no internet" on true.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Both a null NetworkInfo (no active network) and one that is present but not connected
        // give true.
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * The checked exception comes only when the package manager has no entry for this app's own
     * package name; callers must catch or declare it.
     */
    public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static void alert_dialogServerError(Activity activity, CoordinatorLayout coordinatorLayout) {
        alert_dialogError(activity, coordinatorLayout, "Server not responding, please try again later");
    }

    public static void alert_dialogError(Activity activity, CoordinatorLayout coordinatorLayout, String message) {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed or replaced; the text colour is
        // changed after show on the snackbar's own text view.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.snack_light_red));
        snackbar.show();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
    }

    public static void alertdialogInternet(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to run before setContentView, or the platform throws once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert);
        TextView text = dialog.findViewById(R.id.txt_desc);
        text.setText(R.string.no_internet_connection);
        dialog.findViewById(R.id.txt_ok).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private static String storeLink(Context context) {
        // The web store page for this package, used when share_app_url is empty or no store app
        // opens the market link.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void ShareApp(Activity activity) {
        // A null or empty share_app_url falls back to the store page.
        String appLink = share_app_url == null || share_app_url.isEmpty() ? storeLink(activity) : share_app_url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, appLink);
        // createChooser shows the picker on every share, even when the user has set a default app.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void RateUs(Activity activity) {
        try {
            // The market scheme needs a store app; when none handles it, ActivityNotFoundException
            // sends the user to the web store page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))));
        }
    }

    public static void MoreApp(Activity activity) {
        try {
            // Uri.parse does no checking, so a URL that no installed app handles ends in the toast
            // rather than a crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(more_app_url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the network of an ad_type_* setting as ChannelAdapter.handleItemClick does: the "Both"
     * kinds alternate on is_fb, and an unknown value means StartApp.
     */
    private static String pickNetwork(String adType) {
        String first;
        String second;
        // FB, AppNext and unknown values return early and leave is_fb as it is; only the three
        // Both kinds reach the flip below.
        switch (adType) {
            case "FB":
            case "AppNext":
                return adType;
            case "Both":
                first = "FB";
                second = "StartApp";
                break;
            case "Both_FB_AppNext":
                first = "FB";
                second = "AppNext";
                break;
            case "Both_AppNext_StartApp":
                first = "AppNext";
                second = "StartApp";
                break;
            default:
                return "StartApp";
        }
        // Example: ad_type_full "Both_FB_AppNext" with is_fb true gives FB and sets is_fb false,
        // so the next call gives AppNext.
        String network = is_fb ? first : second;
        is_fb = !is_fb;
        return network;
    }

    /**
     * Slot 1 shows Facebook (a banner, or a native banner when isBanner is false), slot 2 the
     * Appnext banner and slot 3 the StartApp banner; a failed load falls back as the ad_type_*
     * option says, and StartApp last.
     */
    public static void viewBannerAds(Activity activity, LinearLayout fbLayout, LinearLayout appNextLayout, LinearLayout startAppLayout,
                                     BannerView appNextBanner, Banner startAppBanner, boolean isBanner) {
        // The order matters: the Appnext and StartApp helpers take slots[1] and slots[2].
        LinearLayout[] slots = {fbLayout, appNextLayout, startAppLayout};
        String network = pickNetwork(ad_type_banner);
        if (network.equals("FB")) {
            // The Facebook slot shows before loading; an error hands over to a fallback, which
            // hides it again through showSlot.
            showSlot(slots, fbLayout);
            // One listener serves both Facebook paths, since the banner AdView accepts this
            // NativeAdListener as its ad listener.
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Option "AppNext" tries the Appnext banner, which itself falls to StartApp on
                    // error; any other option goes straight to StartApp.
                    if (ad_type_banner_option.equals("AppNext")) {
                        viewAppNextBanner(slots, appNextBanner, startAppBanner);
                    } else {
                        viewStartAppBanner(slots, startAppBanner);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The banner AdView is already in the layout, so only a loaded native banner
                    // needs adding, rendered at the HEIGHT_100 type.
                    if (!isBanner) {
                        fbLayout.addView(NativeBannerAdView.render(activity, (NativeBannerAd) ad, NativeBannerAdView.Type.HEIGHT_100));
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            if (isBanner) {
                AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
                fbLayout.addView(adView);
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
            } else {
                NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.fb_native_banner_id));
                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
            }
        } else if (network.equals("AppNext")) {
            viewAppNextBanner(slots, appNextBanner, startAppBanner);
        } else {
            viewStartAppBanner(slots, startAppBanner);
        }
    }

    public static void viewFbNativeBanner(Activity activity, LinearLayout fbLayout, LinearLayout appNextLayout, LinearLayout startAppLayout,
                                          BannerView appNextBanner, Banner startAppBanner) {
        viewBannerAds(activity, fbLayout, appNextLayout, startAppLayout, appNextBanner, startAppBanner, false);
    }

    private static void viewAppNextBanner(LinearLayout[] slots, BannerView appNextBanner, Banner startAppBanner) {
        // An Appnext error goes on to StartApp, the last step, which has no further fallback.
        showSlot(slots, slots[1]);
        appNextBanner.setPlacementId(placement_banner);
        appNextBanner.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError error) {
                viewStartAppBanner(slots, startAppBanner);
            }
        });
        appNextBanner.loadAd(new BannerAdRequest());
    }

    private static void viewStartAppBanner(LinearLayout[] slots, Banner startAppBanner) {
        showSlot(slots, slots[2]);
        startAppBanner.showBanner();
    }

    // Only the slot that shows is visible.
    private static void showSlot(LinearLayout[] slots, LinearLayout shown) {
        for (LinearLayout slot : slots) {
            // Slots are matched by reference, so the shown argument must be one of the array's own
            // layouts.
            slot.setVisibility(slot == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A full-screen ad by ad_type_full, shown as ChannelAdapter shows them, with no channel to play
     * after it.
     */
    public static void viewInterstitialAds(Activity activity) {
        // The chosen network runs through the same fallback rules as banners: on a Facebook error,
        // AppNext or StartApp by ad_type_full_option.
        String network = pickNetwork(ad_type_full);
        if (network.equals("FB")) {
            InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_id));
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad_type_full_option.equals("AppNext")) {
                        viewAppNextInterstitial(activity);
                    } else {
                        viewStartAppInterstitial(activity);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook interstitial shows only once it has loaded.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
        } else if (network.equals("AppNext")) {
            viewAppNextInterstitial(activity);
        } else {
            viewStartAppInterstitial(activity);
        }
    }

    private static void viewAppNextInterstitial(Activity activity) {
        Interstitial interstitialAd = new Interstitial(activity, placement_interstitial);
        interstitialAd.loadAd();
        interstitialAd.showAd();
        interstitialAd.setOnAdErrorCallback(error -> viewStartAppInterstitial(activity));
    }

    private static void viewStartAppInterstitial(Activity activity) {
        StartAppAd startAppAd = new StartAppAd(activity);
        // The StartApp ad shows only once received; a failed load ends the chain and nothing
        // shows.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            }
        });
    }
}

package com.app.greenapp.cutpastephotomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.cutpastephotomaker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import holder.BitmapHolder;

import java.util.Arrays;

import util.AppUtils;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    Bitmap bitmap = null;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private ImageView homeButton;
    private TextView titleView;
    private ImageView previewImage;
    private ImageView whatsappButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView instagramButton;
    private ImageView moreButton;
    /**
     * Copy of the stored "Rate_Dialog" flag, read by the delayed check in onCreate; it becomes
     * true once the user taps the rate button.
     */
    private boolean rateDialogShown = false;
    /**
     * Overlay shown while the interstitial loads. Whichever happens first hides it: a successful
     * load, 2 s after a load error, or the 5 s timer started in onCreate.
     */
    private RelativeLayout adProgressLayout;
    private Dialog rateDialog;

    @SuppressLint({"WrongConstant"})
    private void shareToTwitter(String str) {
        try {
            // A non-null launch intent is taken to mean Twitter is installed; otherwise the store
            // page for it is opened below.
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
                intent.setType("image/*");
                // Among activities that accept this image share, the first whose class name
                // contains "twitter" gets the intent by explicit component. If none matches, the
                // method returns without starting anything.
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                }
                return;
            }
            // setFlags below replaces the flags added here, and both set only NEW_TASK, so the
            // result is the same.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=com.twitter.android"));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // Covers both startActivity calls in the try: the explicit Twitter component and the
            // store link.
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    private void showRateDialog() {
        // Translucent theme, so the share screen stays visible behind the dialog's own layout.
        this.rateDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        this.rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rateDialog.setContentView(R.layout.ad_layout_rate);
        // Back closes it but a tap outside does not; closing it this way leaves the flag unset, so
        // the prompt returns on the next visit.
        this.rateDialog.setCancelable(true);
        this.rateDialog.setCanceledOnTouchOutside(false);
        ((ImageView) this.rateDialog.findViewById(R.id.ic_rate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before the store is launched, so the prompt stops appearing
                // even if the launch fails. The dialog is dismissed only when startActivity
                // returns normally.
                AppUtils.putBoolean(ShareActivity.this, "Rate_Dialog", true);
                Uri marketUri = Uri.parse("market://details?id=" + ShareActivity.this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    ShareActivity.this.startActivity(intent);
                    ShareActivity.this.rateDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this.getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.rateDialog.show();
    }

    private void initViews() {
        this.homeButton = (ImageView) findViewById(R.id.ivHome);
        this.homeButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setTypeface(AppUtils.getTypeface(this));
        this.previewImage = (ImageView) findViewById(R.id.iv_image);
        this.previewImage.setImageBitmap(BitmapHolder.bitmap);
        this.whatsappButton = (ImageView) findViewById(R.id.wa);
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.fb);
        this.facebookButton.setOnClickListener(this);
        this.twitterButton = (ImageView) findViewById(R.id.twitter);
        this.twitterButton.setOnClickListener(this);
        this.instagramButton = (ImageView) findViewById(R.id.insta);
        this.instagramButton.setOnClickListener(this);
        this.moreButton = (ImageView) findViewById(R.id.more);
        this.moreButton.setOnClickListener(this);
    }

    private void loadInterstitialAd() {
        // The placement id comes from the fb_inter string resource; the listener is attached
        // before loadAd so it is in place for the load's callbacks.
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On error the overlay is hidden 2 s later; the 5 s timer from onCreate may
                // already have hidden it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.this.adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The overlay is hidden only when isAdLoaded() returns true, and show() is then
                // called on the same instance.
                if (ShareActivity.this.interstitialAd != null && ShareActivity.this.interstitialAd.isAdLoaded()) {
                    ShareActivity.this.adProgressLayout.setVisibility(View.GONE);
                    ShareActivity.this.interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    /**
     * Fills container with a native ad once one arrives; on error only a log line is written and
     * the container is left untouched.
     */
    public void loadNativeAd(final Context context, final LinearLayout container) {
        this.nativeAd = new NativeAd(context, getString(R.string.fb_native));
        this.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hik", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is made visible only once an ad has loaded.
                container.setVisibility(View.VISIBLE);
                // Inflated with attachToRoot false so it can be added explicitly after the
                // container is emptied.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unit_fb_second_splash, container, false);
                if (container != null) {
                    // Removing earlier children keeps a repeated load from stacking a second ad
                    // view under the first.
                    container.removeAllViews();
                }
                container.addView(linearLayout);
                AdIconView adIconView = (AdIconView) linearLayout.findViewById(R.id.native_ad_icon);
                TextView titleText = (TextView) linearLayout.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) linearLayout.findViewById(R.id.sponsored_label);
                MediaView mediaView = (MediaView) linearLayout.findViewById(R.id.native_ad_media);
                TextView socialContextText = (TextView) linearLayout.findViewById(R.id.native_ad_social_context);
                TextView bodyText = (TextView) linearLayout.findViewById(R.id.native_ad_body);
                Button callToActionButton = (Button) linearLayout.findViewById(R.id.native_ad_call_to_action);
                titleText.setText(ShareActivity.this.nativeAd.getAdvertiserName());
                socialContextText.setText(ShareActivity.this.nativeAd.getAdSocialContext());
                bodyText.setText(ShareActivity.this.nativeAd.getAdBodyText());
                // INVISIBLE hides the button but keeps its space, so the ad layout doesn't
                // shift.
                callToActionButton.setVisibility(ShareActivity.this.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                callToActionButton.setText(ShareActivity.this.nativeAd.getAdCallToAction());
                sponsoredLabel.setText(ShareActivity.this.nativeAd.getSponsoredTranslation());
                ((LinearLayout) linearLayout.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, ShareActivity.this.nativeAd, true));
                // Registers the whole unit together with the media and icon views; only the title
                // and call-to-action views are passed in the clickable list.
                ShareActivity.this.nativeAd.registerViewForInteraction(linearLayout, mediaView, adIconView, Arrays.asList(new View[]{titleText, callToActionButton}));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    public void shareWithChooser(String str) {
        // Same text and image as the app-specific routines but with no target package, so the
        // system chooser lists every app that accepts an image share; this routine has no store
        // fallback.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    public void shareToInstagram(String str) {
        Intent intent;
        // The install check decides which intent is built; both are started inside the same try,
        // so a missing handler only shows the toast.
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
            intent.setPackage("com.instagram.android");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have Instagram installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToFacebook(String str) {
        Intent intent;
        // The package is set before the install check, so the store intent in the else branch does
        // not carry it; the chooser in the if branch lists only Facebook's matching activities.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Wrapped in a chooser, so the user picks among Facebook's share targets instead of
            // one being launched directly.
            intent = Intent.createChooser(shareIntent, "Share Gif.");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have Facebook installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToWhatsapp(String str) {
        Intent intent;
        // Both launch intents are looked up before branching. The regular app is used when both
        // are installed, the business app when only it is installed, and the store page for the
        // regular app when neither is.
        Intent whatsappLaunch = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent whatsappBusinessLaunch = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
        if (whatsappLaunch != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
            intent.setPackage("com.whatsapp");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (whatsappBusinessLaunch != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(EditImgActivity.imageFile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.whatsapp.w4b");
        } else {
            // Only the regular WhatsApp's store page is offered here, even though the business app
            // is also accepted above.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have WhatsApp installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // A caller that started this screen for a result receives RESULT_OK whether the user
        // pressed back or the home icon.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, and any other id does nothing. The home icon goes through
        // onBackPressed so it sets the same result before finishing.
        switch (view.getId()) {
            case R.id.fb:
                shareToFacebook(EditImgActivity.imagePath);
                return;
            case R.id.insta:
                shareToInstagram(EditImgActivity.imagePath);
                return;
            case R.id.ivHome:
                onBackPressed();
                return;
            case R.id.more:
                shareWithChooser(EditImgActivity.imagePath);
                return;
            case R.id.twitter:
                shareToTwitter(EditImgActivity.imagePath);
                return;
            case R.id.wa:
                shareToWhatsapp(EditImgActivity.imagePath);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        // Shown at once and force-hidden after 5 s by the runnable below, so a slow or silent ad
        // load cannot keep it up longer.
        this.adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareActivity.this.adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        // The interstitial shows itself from its own load callback as soon as it arrives.
        loadInterstitialAd();
        // Native ad goes into the llAd container, which loadNativeAd makes visible only on a
        // successful load.
        loadNativeAd(this, (LinearLayout) findViewById(R.id.llAd));

        // Sets the preview from BitmapHolder.bitmap and makes this activity the click handler for
        // the home icon and the five share buttons.
        initViews();
        // Checked 1 s after creation, unless the screen is already closing. The dialog shows on
        // every visit until "Rate_Dialog" is stored as true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareActivity.this.rateDialogShown = AppUtils.getBoolean(ShareActivity.this, "Rate_Dialog");
                if (!ShareActivity.this.rateDialogShown && !ShareActivity.this.isFinishing()) {
                    ShareActivity.this.showRateDialog();
                }
            }
        }, 1000);
    }
}

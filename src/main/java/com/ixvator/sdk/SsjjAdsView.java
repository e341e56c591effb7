/*
 * Loads the ads of one slot from the configured ad server and shows their images one at a time in
 * a ViewFlipper, with a small close button in the top right corner. preLoad builds the query on
 * the calling thread, fetches the ad list and downloads and decodes every image on a worker
 * thread, then posts the results to the main thread, where onLoaded builds one clickable ImageView
 * per decoded image. show may be called before or after the load ends: before, it only sets
 * showRequested, and onLoaded calls it again once the images are in. After loading, show either
 * reports a failed show when no image was decoded, or makes the view visible, hands the first
 * image's pixel size to both size listeners and starts flipping when there is more than one ad.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvator.sdk.image.DisplayHelper;
import com.ixvator.sdk.image.DownloadListener;
import com.ixvator.sdk.image.HttpUtil;
import com.ixvator.sdk.image.ImageUtils;
import com.ixvator.sdk.image.Logger;
import com.ixvator.sdk.image.ScreenInfo;
import com.ixvator.sdk.offers.OffersInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告视图: 从广告服务器加载一个广告位的广告, 轮播显示
 */
public class SsjjAdsView extends FrameLayout {
    /** 横幅广告位; 退出界面的广告位为8 */
    public static final int BANNER_SLOT = 1;

    /**
     * Holds one ImageView per decoded ad, and no other children; its child count is what hasAds
     * reports.
     */
    private final ViewFlipper flipper;
    private final TextView closeButton;
    /**
     * Applied to images built later by onLoaded as well as to existing ones through
     * setAdsScaleType.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Read only when preLoad builds its query, so a change affects the next load and not ads
     * already shown.
     */
    private boolean enableHorizonalAds = true;
    /**
     * Set by onLoaded and never reset, so after the first load show acts at once instead of
     * deferring.
     */
    private boolean loaded = false;
    /**
     * Set when show is called before loading ends; onLoaded checks it and calls show again.
     */
    private boolean showRequested = false;
    /**
     * Pixel size of the first decoded bitmap; stays 0 when no ad loaded.
     */
    private int adWidth;
    private int adHeight;
    private OnSsjjAdsListener adsListener;
    private OnSsjjAdsClickListener clickListener;
    private OnSsjjAdsPreLoadListener preLoadListener;
    private OnGetAdsSizeListener adsSizeListener;
    /**
     * A second size listener; show gives it the same values as adsSizeListener, right after it.
     */
    private OnGetAdsSizeListener getAdsSizeListener;

    public SsjjAdsView(Context context) {
        super(context);
        // Kept hidden until show finds at least one ad.
        setVisibility(GONE);
        flipper = new ViewFlipper(context);
        // Default of 5 seconds per ad, which setFlipInterval can change.
        flipper.setFlipInterval(5000);
        // The flipper is child 0 and the close button child 1, so the button is drawn above the
        // ads.
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.WHITE);
        // Black at about half opacity (alpha 0x80).
        closeButton.setBackgroundColor(0x80000000);
        // 20 dp square; on a density of 1.5 this is 30 px.
        int size = toPx(20, SsjjAdsSize.UNIT_DP);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the view and stops flipping but keeps the images, so hasAds stays true and
                // show can bring the ads back.
                setVisibility(GONE);
                flipper.stopFlipping();
                if (adsListener != null) {
                    adsListener.onDismiss();
                }
            }
        });
    }

    /** 预加载横幅广告 */
    public void preLoad() {
        // Banner slot with no preload listener.
        preLoad(BANNER_SLOT, null);
    }

    /** 在后台线程加载广告位slot的广告, 结束后在主线程告知listener */
    public void preLoad(int slot, OnSsjjAdsPreLoadListener listener) {
        // Replaces any earlier listener; it is read later, on the main thread, by onLoaded.
        preLoadListener = listener;
        // Must run before serverUrl and userId are read just below.
        OffersInitializer.init(getContext());
        // Server and cache folder are read here on the calling thread, so the worker uses these
        // values even if the fields change later.
        final String server = OffersInitializer.serverUrl;
        final String cacheDir = ImageUtils.cacheDir;
        final Bundle query = new Bundle();
        query.putString("slot", "" + slot);
        query.putString("user", OffersInitializer.userId);
        ScreenInfo si = DisplayHelper.getScreenInfo(getContext());
        // "1" only when wide ads are enabled and the screen is wider than tall: 800x480 gives "1",
        // 480x800 gives "0".
        query.putString("long", enableHorizonalAds && si.width > si.height ? "1" : "0");
        // A handler on the main looper, so onLoaded runs on the UI thread whichever thread called
        // preLoad.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<Bitmap> images = new ArrayList<Bitmap>();
                final List<String> links = new ArrayList<String>();
                // With no server set the request is skipped and treated like a missing answer.
                String result = server == null ? null : HttpUtil.httpGet(server + "/ads", HttpUtil.buildQuery(query));
                try {
                    // A missing answer parses as an empty array, so the main thread is still told,
                    // with no ads.
                    JSONArray ads = new JSONArray(result == null ? "[]" : result);
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        String url = ad.getString("image");
                        ImageDownload download = new ImageDownload();
                        // The downloaded file name comes back only through the listener's
                        // onComplete.
                        HttpUtil.downloadFile(url, cacheDir + "/" + ImageUtils.cacheFileName(url), download);
                        // Decoding is tried only when a file was reported; a file that cannot be
                        // decoded yields null.
                        Bitmap image = download.file == null ? null : BitmapFactory.decodeFile(download.file);
                        // An ad whose image failed is dropped with its link, so images and links
                        // stay aligned by index.
                        if (image != null) {
                            images.add(image);
                            // optString returns an empty string when the ad has no link.
                            links.add(ad.optString("link"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, but the ads decoded before it are kept and
                    // still posted.
                    Logger.warn("ads: " + e.getMessage());
                }
                // Posted after success and failure alike, so the preload listener always gets an
                // answer.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(images, links);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the main thread with the lists the worker filled, of equal length, and replaces
     * whatever the flipper held before.
     */
    private void onLoaded(List<Bitmap> images, List<String> links) {
        flipper.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final String link = links.get(i);
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(images.get(i));
            image.setScaleType(scaleType);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link opens nothing, but the click listener is still told.
                    if (link.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        // Needed because the view's context need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    if (clickListener != null) {
                        clickListener.onAdsClick(link);
                    }
                }
            });
            flipper.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The reported size is that of the first image only.
        if (hasAds()) {
            adWidth = images.get(0).getWidth();
            adHeight = images.get(0).getHeight();
        }
        loaded = true;
        if (preLoadListener != null) {
            preLoadListener.onPreLoaded(hasAds());
        }
        // Completes a show that was asked for while the load was running.
        if (showRequested) {
            show();
        }
    }

    public boolean hasAds() {
        return flipper.getChildCount() > 0;
    }

    /** 显示广告; 还在加载时, 加载完再显示 */
    public void show() {
        // Deferred: onLoaded calls show again when the images are in.
        if (!loaded) {
            showRequested = true;
            return;
        }
        showRequested = false;
        // Nothing decoded: the view stays hidden and only onShowFailed is reported.
        if (!hasAds()) {
            if (adsListener != null) {
                adsListener.onShowFailed();
            }
            return;
        }
        setVisibility(VISIBLE);
        if (adsSizeListener != null) {
            adsSizeListener.onGetAdsSize(this, adWidth, adHeight);
        }
        if (getAdsSizeListener != null) {
            getAdsSizeListener.onGetAdsSize(this, adWidth, adHeight);
        }
        // Size listeners may change the layout params, so the layout is redone after them.
        requestLayout();
        // A single ad is shown without flipping.
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        }
        if (adsListener != null) {
            adsListener.onShow();
        }
    }

    public void setFlipInterval(int milliseconds) {
        flipper.setFlipInterval(milliseconds);
    }

    public void enableCloseButton(boolean enable) {
        closeButton.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Keeps the current params object when there is one, else starts from MATCH_PARENT by
     * WRAP_CONTENT; 320 by 50 dp becomes 480 by 75 px at density 1.5.
     */
    public void setSsjjAdsSize(SsjjAdsSize size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        params.width = toPx(size.width, size.unit);
        params.height = toPx(size.height, size.unit);
        setLayoutParams(params);
    }

    /** -1 / -2 (MATCH_PARENT / WRAP_CONTENT) stay as they are */
    private int toPx(int value, int unit) {
        // Negative values, MATCH_PARENT (-1) and WRAP_CONTENT (-2), and pixel units pass through
        // unchanged.
        if (value < 0 || unit == SsjjAdsSize.UNIT_PX) {
            return value;
        }
        // Rounds to the nearest pixel: 50 dp at density 1.5 is 75.0 + 0.5, cut to 75.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdsScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // The cast holds because onLoaded adds only ImageViews to the flipper.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            ((ImageView) flipper.getChildAt(i)).setScaleType(scaleType);
        }
    }

    /** 横屏时可接受长横幅广告 */
    public void setEnableHorizonalAds(boolean enable) {
        enableHorizonalAds = enable;
    }

    public void setOnSsjjAdsListener(OnSsjjAdsListener listener) {
        adsListener = listener;
    }

    public void setOnSsjjAdsClickListener(OnSsjjAdsClickListener listener) {
        clickListener = listener;
    }

    public void setAdsSizeListener(OnGetAdsSizeListener listener) {
        adsSizeListener = listener;
    }

    public void setOnGetAdsSizeListener(OnGetAdsSizeListener listener) {
        getAdsSizeListener = listener;
    }

    /** HttpUtil.downloadFile reports the file through its listener */
    private static final class ImageDownload implements DownloadListener {
        /**
         * Null until onComplete runs; stays null when the download fails, so the ad is skipped.
         */
        String file = null;

        @Override
        public void onComplete(String filename) {
            file = filename;
        }

        @Override
        public void onError(int code) {
        }

        @Override
        public void onProgress(int progress, int total) {
        }

        @Override
        public boolean isCancelled() {
            // Downloads are never cancelled.
            return false;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onUrl(String url) {
        }
    }
}

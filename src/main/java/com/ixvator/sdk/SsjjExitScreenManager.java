/*
 * Shows an exit confirmation dialog that embeds a shared, preloaded ad view when that view has
 * ads, and a plain text dialog otherwise. Callers normally call preLoad early and show later. Both
 * entry points run directly on the main thread, or else hand the work to a handler bound to the
 * main looper. showInternal picks the layout: landscape screens get the custom ExitDialog from
 * showH, other screens get an AlertDialog from showV, and showNoAds is used when there are no ads.
 * The single static adsView is shared by these dialogs and is rebuilt whenever a different Context
 * asks for it.
 */
package com.ixvator.sdk;

import static com.ixvator.sdk.image.ImageUtils.dpToPx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvator.sdk.image.DisplayHelper;
import com.ixvator.sdk.image.ImageUtils;
import com.ixvator.sdk.image.Logger;
import com.ixvator.sdk.image.ScreenInfo;
import com.ixvator.sdk.offers.OffersInitializer;

public final class SsjjExitScreenManager {

    /**
     * The one ad view reused by every exit dialog. It is null until preLoad0 first runs, and it is
     * replaced, not updated, when the context changes.
     */
    static SsjjAdsView adsView = null;

    private static OnSsjjAdsClickListener clickListener = null;

    /**
     * Builds one of the two stacked buttons for the landscape layout. dpToPx reads the shared
     * density, so this must run after showH refreshes it, or the sizes use a stale or default
     * density.
     */
    private static Button createExitButton(Context context, String text) {
        Button button = new ExitButton(context);
        button.setLineSpacing(0, 0.9f);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 on both buttons lets them share the spare height of the button column.
        params.weight = 1.0f;
        button.setLayoutParams(params);
        // The size is given in raw pixels, so the user's system font scale is not applied; at
        // density 3.0 this is 48 px.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        // Keeps the existing side padding plus 3dp, pushes the text down by 8dp and sets the
        // bottom padding to zero.
        button.setPadding(button.getPaddingLeft() + dpToPx(3), dpToPx(8),
                button.getPaddingRight() + dpToPx(3), 0);

        return button;
    }

    static StringBuffer formatLines(CharSequence text) {
        StringBuffer buffer = new StringBuffer();
        if (text != null && text.length() > 0) {
            for (int i = 0, len = text.length(); i < len; i++) {
                buffer.append(text.charAt(i) + "\n");
            }
        }

        return buffer;
    }

    /**
     * @param context     - the context in which the exit screen is to be shown
     * @param listener    - a listener object implements click event callbacks
     * @param title       - the title of the exit screen
     * @param positive    - the positive button of the exit screen
     * @param negative    - the negative button of the exit screen
     */
    static void showInternal(Context context, OnExitScreenListener listener, String title,
                                     String positive, String negative) {
        Logger.logIncident("call ExitScreen");
        // Makes sure adsView exists for this context before it is checked; when reached from show
        // on the main thread, preLoad builds the view synchronously.
        preLoad(context);
        // If the view reports no ads at this moment, the user gets the ad-free dialog instead.
        if (adsView != null && adsView.hasAds()) {
            ScreenInfo si = DisplayHelper.getScreenInfo(context);
            // A square screen, with equal width and height, counts as portrait and goes to showV.
            if (si.width > si.height) {
                showH(context, listener, title, positive, negative);
            } else {
                showV(context, listener, title, positive, negative);
            }
        } else {
            SsjjExitScreenManager.showNoAds(context, listener, title, positive, negative);
        }
    }

    /**
     * @param context - the context in which the exit screen is to be shown
     * @return - 返回SsjjAdsView的对象
     */
    public static SsjjAdsView getSsjjAdsViewForExitScreen(
            Context context, OnSsjjAdsPreLoadListener listener) {
        // Initialises the offers module with this context before any ad view is built.
        OffersInitializer.init(context);

        // Every call builds a new FlipAdsView and starts preloading at once, reporting to the
        // listener, which is null when called through preLoad(context).
        SsjjAdsView ssjjView = new FlipAdsView(context);
        ssjjView.setFlipInterval(3000);
        ssjjView.preLoad(8, listener);

        return ssjjView;
    }

    public static void preLoad(Context context) {
        preLoad(context, null);
    }

    public static void preLoad(Context context, OnSsjjAdsPreLoadListener listener) {
        // The ad view is built on the main thread. From any other thread the request is posted to
        // a handler on the main looper, so this call returns before the view exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            preLoad0(context, listener);
        } else {
            new PreLoadHandler(Looper.getMainLooper(), context, listener).sendEmptyMessage(0);
        }
    }

    /**
     * The listener is passed on only when a new view is built. If adsView already belongs to this
     * same context, nothing happens and the listener is never used.
     */
    public static void preLoad0(Context context, OnSsjjAdsPreLoadListener listener) {
        if (adsView == null) {
            adsView = getSsjjAdsViewForExitScreen(context, listener);
        } else if (adsView.getContext() != context) { // context changed: create a new view
            adsView = getSsjjAdsViewForExitScreen(context, listener);
        }
    }

    public static void show(Context context, OnExitScreenListener listener) {
        // Uses the built-in Chinese defaults for the title, the positive (exit) label and the
        // negative (cancel) label.
        show(context, listener, "您确定退出么？", "退出", "取消");
    }

    public static void show(Context context, OnExitScreenListener listener, String title,
                                    String positive, String negative) {
        // Dialogs are shown from the main thread only. Other threads post the request through
        // ShowHandler on the main looper, so the dialog appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, listener, title, positive, negative);
        } else {
            new ShowHandler(Looper.getMainLooper(), context, listener, title, positive,
                    negative).sendEmptyMessage(0);
        }
    }

    /**
     * Builds the landscape dialog as a horizontal row: a title strip 40dp wide, the ad frame, and
     * a column with the negative button above the positive one. The row's height is the screen
     * height minus 120dp.
     */
    public static void showH(Context context, OnExitScreenListener listener, String title,
                                     String positive, String negative) {
        final ExitDialog dialog = new ExitDialog(context);
        dialog.setCancelable(true);
        dialog.setMargin(0);
        dialog.setBackgroundColor(0xCF000000);
        dialog.setBorderColor(0x5F000000);
        dialog.setOnDismissListener(new DismissListener());
        dialog.setOnCancelListener(new CancelListener(listener));

        // This must run before any dpToPx call in this method, so that every size below uses the
        // current screen density and not the 1.5 default.
        ImageUtils.updateDensity(context);

        FrameLayout contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        // adsView is one shared view, and Android rejects adding a view that still has a parent.
        // It must therefore be detached from any earlier dialog before this runs.
        contentLayout.addView(adsView);
        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        ScreenInfo si = DisplayHelper.getScreenInfo(context);
        // Example: a screen 1080 px high at density 3.0 gives 1080 - 360 = 720 px, used both for
        // the row height and by the ad size listener.
        int adsHeight = si.height - dpToPx(120);
        if (si.width > si.height) {
            adsView.setAdsScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adsView.setAdsSizeListener(new AdsHeightListener(adsHeight));
        }
        adsParams.gravity = Gravity.CENTER;
        adsView.setLayoutParams(adsParams);

        LinearLayout contentLinearLayout = new LinearLayout(context);
        contentLinearLayout.setGravity(Gravity.CENTER);
        contentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentLinearParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentLinearParams.height = adsHeight;
        contentLinearLayout.setLayoutParams(contentLinearParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        ExitTextView textView = new ExitTextView(context);
        textParams.width = dpToPx(40);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        // The concatenation turns a null title into the text null instead of throwing.
        textView.setText("" + title);
        textView.setLineSpacing(0, 0.9f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(20));
        textView.setPadding(0, dpToPx(8), 0, 0);
        textView.setTextColor(0xFF31A5CF);

        LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setGravity(Gravity.CENTER);
        buttonGroup.setOrientation(LinearLayout.VERTICAL);
        LayoutParams groupParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        buttonGroup.setLayoutParams(groupParams);

        Button negativeButton = createExitButton(context, negative);
        Button positiveButton = createExitButton(context, positive);
        // The negative button is added first, so it sits above the positive button in the vertical
        // column.
        buttonGroup.addView(negativeButton);
        buttonGroup.addView(positiveButton);
        negativeButton.setOnClickListener(new NegativeClickListener(dialog, listener));
        positiveButton.setOnClickListener(new PositiveClickListener(dialog, listener));

        contentLinearLayout.addView(textView);
        contentLinearLayout.addView(contentLayout);
        contentLinearLayout.addView(buttonGroup);

        dialog.setContentView(contentLinearLayout);
        // The dialog's own title view is hidden because the title is drawn in the side strip.
        dialog.getTitleView().setVisibility(View.GONE);

        adsView.setOnSsjjAdsClickListener(clickListener);
        adsView.show();

        dialog.setOnKeyListener(new ExitKeyListener());

        dialog.show();

    }

    /**
     * Fallback without ads: a standard AlertDialog whose title and message both show the title
     * text.
     */
    @SuppressLint("NewApi")
    public static void showNoAds(Context context, OnExitScreenListener listener, String title,
                                         String positive, String negative) {
        AlertDialog.Builder builder = null;
        // The themed builder constructor exists only from Honeycomb on, so older devices fall back
        // to the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("" + title);
        // Blank lines around the title pad the message body.
        builder.setMessage("\n" + title + "\n");
        builder.setPositiveButton("" + positive, new NoAdsPositiveListener(listener));
        builder.setNegativeButton("" + negative, new NoAdsNegativeListener(listener));
        builder.setOnCancelListener(new NoAdsCancelListener(listener));
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(new NoAdsKeyListener());
        dialog.show();
    }

    /**
     * Portrait layout: an AlertDialog with a title and two buttons, whose body is the shared ad
     * view inside a centred frame.
     */
    @SuppressLint("NewApi")
    public static void showV(final Context context, OnExitScreenListener listener, String title,
                                     String positive, String negative) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("" + title);

        builder.setPositiveButton("" + positive, new VerticalPositiveListener(listener));
        builder.setNegativeButton("" + negative, new VerticalNegativeListener(listener));
        builder.setOnCancelListener(new VerticalCancelListener(listener));
        
        // Refreshes the shared density before the ad view is laid out.
        ImageUtils.updateDensity(context);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        FrameLayout contentLayout = new FrameLayout(context);
        
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        contentLayout.addView(adsView);
        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        ScreenInfo si = DisplayHelper.getScreenInfo(context);

        // This is reached for a landscape screen only when showV is called directly, since
        // showInternal sends landscape screens to showH.
        if (si.width > si.height) {
            adsView.setAdsScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adsView.setAdsSizeListener(new VerticalAdsSizeListener(si));
        }
        adsParams.gravity = Gravity.CENTER;
        adsView.setLayoutParams(adsParams);

        // The view is set on the builder before create() so that it becomes the dialog body.
        builder.setView(contentLayout);
        adsView.setOnSsjjAdsClickListener(clickListener);
        adsView.show();


        AlertDialog dialog = builder.create();

        dialog.setOnKeyListener(new VerticalKeyListener());

        dialog.show();

    }
}

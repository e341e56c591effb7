/*
 * Builds a title-less dialog whose window holds a vertical layout, a title text view above a frame
 * with a colored, bordered background. Callers style it through the setters and put content in
 * with setContentView, which fills the frame instead of replacing the window content.
 */
package com.ixvator.sdk;

import static com.ixvator.sdk.image.ImageUtils.dpToPx;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横屏退出界面: 标题在上, 内容在带边框的框中
 */
public class ExitDialog extends Dialog {
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final FrameLayout frame;
    /**
     * One drawable shared by the frame, so later color and border calls restyle it in place.
     */
    private final GradientDrawable frameBackground = new GradientDrawable();

    public ExitDialog(Context context) {
        super(context);
        // Must run before any content is set; Android rejects window features requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        rootLayout.addView(titleView);
        frame = new FrameLayout(context);
        frame.setBackground(frameBackground);
        rootLayout.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Calls the superclass because the override below puts views into the frame, not the
        // window.
        super.setContentView(rootLayout);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMargin(int margin) {
        rootLayout.setPadding(margin, margin, margin, margin);
    }

    public void setBackgroundColor(int color) {
        frameBackground.setColor(color);
    }

    public void setBorderColor(int color) {
        frameBackground.setStroke(dpToPx(2), color);
    }

    /** 内容放在框中 */
    @Override
    public void setContentView(View view) {
        // Cleared first so the frame holds only the latest content view.
        frame.removeAllViews();
        frame.addView(view);
    }
}

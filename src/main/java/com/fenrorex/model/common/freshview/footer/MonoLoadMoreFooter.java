/*
 * Builds a load-more footer for SmartRefreshLayout: a 40dp box holding a logo drawn over a small
 * frame animation, placed beside a text label. The refresh layout drives it in three ways.
 * onStateChanged sets the label for the pull, release and loading states. onStartAnimator swaps
 * the logo for the running animation, and onFinish swaps it back and shows the completed text. In
 * FixedBehind style the footer lends its background to the layout on release and restores the old
 * one when the state returns to None, using the shared restoreTask field.
 */
package com.fenrorex.model.common.freshview.footer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.model.common.R;
import com.fenrorex.model.common.app.AppInitializer;
import com.fenrorex.model.common.view.RoundImageView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class MonoLoadMoreFooter extends LinearLayout implements RefreshFooter {

    /**
     * Read once when the class loads, so AppInitializer must already hold the application before
     * any footer exists; a null there fails class initialisation. The label strings are public and
     * static, so reassigning one changes every footer from its next state change on.
     */
    private static Context appContext =  AppInitializer.getApplication();
    public static String upLoadText = appContext.getString(R.string.common_fenrorex_module_up_load);
    public static String immediatelyLoadText = appContext.getString(R.string.common_fenrorex_module_immediately_load);
    public static String loadingText = appContext.getString(R.string.common_fenrorex_module_loading);
    public static String loadCompleteText = appContext.getString(R.string.common_fenrorex_module_load_complted);

    static {
        // Looked up once when the class loads; the result is not kept
        appContext.getString(R.string.common_fenrorex_module_all_load_complted);
    }

    private TextView textView;
    private ImageView loadingImage;
    private RoundImageView logoView;
    /**
     * Frame animation shown by loadingImage; onStartAnimator starts it and onFinish stops it.
     */
    private AnimationDrawable loadingAnimation;

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * While true, onStartAnimator, onFinish and onStateChanged leave every view as it is, and
     * onFinish asks for no delay.
     */
    private boolean locked = false;
    /**
     * Undo action built by applyFixedBackground; non-null means the refresh layout is currently
     * showing this footer's background.
     */
    private Runnable restoreTask;

    public MonoLoadMoreFooter(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MonoLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MonoLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context,  AttributeSet attrs, int defStyleAttr) {
        // Fully transparent, so whatever is behind the footer shows through until setPrimaryColors
        // sets a colour.
        setBackgroundColor(Color.parseColor("#00000000"));
        DensityUtil density = new DensityUtil();
        setGravity(Gravity.CENTER);

        setMinimumHeight(density.dip2px(60));

        // Fixed 40dp square to the left of the label with a 20dp gap; the 20dp loading image is
        // centred in it and the logo, added second, is drawn on top.
        RelativeLayout contains = new RelativeLayout(context);
        LayoutParams containsParams = new LayoutParams(density.dip2px(40), density.dip2px(40));
        containsParams.rightMargin = density.dip2px(20);
        addView(contains, containsParams);

        loadingImage = new ImageView(context);
        // The cast needs the resource to be an animation-list, otherwise a ClassCastException is
        // thrown here.
        loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.common_load_animation);
        loadingImage.setImageDrawable(loadingAnimation);
        RelativeLayout.LayoutParams lpPregressParams = new RelativeLayout.LayoutParams(density.dip2px(20), density.dip2px(20));
        lpPregressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contains.addView(loadingImage, lpPregressParams);

        logoView =  new RoundImageView(context);
        logoView.setCurrMode(2);
        logoView.setCurrRound(density.dip2px(5));
        LayoutParams logoParams = new LayoutParams(density.dip2px(40), density.dip2px(40));
        contains.addView(logoView, logoParams);

        // Passing attrs and defStyleAttr lets attributes given to the footer in XML style the
        // label as well.
        textView = new TextView(context, attrs, defStyleAttr);
        textView.setTextColor(0x99ffffff);
        textView.setTextSize(16);
        textView.setText(upLoadText);
        addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Hidden until loading starts, but left visible in the layout editor so the preview shows
        // it.
        if (!isInEditMode()) {
            loadingImage.setVisibility(GONE);
        }

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel layout, int headHeight, int extendHeight) { }

    @Override
    public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) { }
    @Override
    public void onPullReleasing(float percent, int offset, int headHeight, int extendHeight) { }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headHeight, int extendHeight) {
        if (!locked) {
            loadingImage.setVisibility(VISIBLE);
            loadingAnimation.start();
            logoView.setVisibility(GONE);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!locked) {
            loadingAnimation.stop();
            logoView.setVisibility(VISIBLE);
            loadingImage.setVisibility(GONE);
            textView.setText(loadCompleteText);
            // 500 is the number of milliseconds the layout holds the finished state before
            // closing; a locked footer returns 0 and asks for no hold.
            return 500;
        }
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Colours apply only in FixedBehind style. With two or more, the first is the background
        // and the second the text colour. With one, a white background gets grey 0xff666666 text
        // and any other gets white text. An empty array changes nothing.
        if (spinnerStyle == SpinnerStyle.FixedBehind) {
            if (colors.length > 1) {
                setBackgroundColor(colors[0]);
                textView.setTextColor(colors[1]);
            } else if (colors.length > 0){
                setBackgroundColor(colors[0]);
                if (colors[0] == 0xffffffff) {
                    textView.setTextColor(0xff666666);
                } else {
                    textView.setTextColor(0xffffffff);
                }
            }
        }
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!locked) {
            switch (newState) {
                // None falls through into PullToUpLoad, so returning to idle both restores the
                // layout background and resets the label.
                case None:
                    restoreBackground();
                case PullToUpLoad:
                    textView.setText(upLoadText);
                    break;
                case Loading:
                    textView.setText(loadingText);
                    break;
                case ReleaseToLoad:
                    textView.setText(immediatelyLoadText);
                    // Only the release state lends the footer's background to the layout.
                    applyFixedBackground(refreshLayout);
                    break;
            }
        }
    }

    private void restoreBackground() {
        if (restoreTask != null) {
            restoreTask.run();
            // Cleared after running so the next release can capture the layout background again.
            restoreTask = null;
        }
    }

    // Lends this footer's background to the refresh layout, remembering the old one for restoreBackground()
    private void applyFixedBackground(final RefreshLayout refreshLayout){
        // The null check stops a second release before None from saving the footer's own, already
        // applied background as the one to restore.
        if (restoreTask == null && spinnerStyle == SpinnerStyle.FixedBehind) {
            restoreTask = new Runnable() {
                // This field initialiser runs when the Runnable is built, before the statement
                // below replaces the background, so it holds the layout's previous drawable.
                Drawable backgroundDrawable = refreshLayout.getLayout().getBackground();
                @Override
                public void run() {
                    refreshLayout.getLayout().setBackgroundDrawable(backgroundDrawable);
                }
            };
            refreshLayout.getLayout().setBackgroundDrawable(getBackground());
        }
    }

    /**
     * Returns this for chaining; the new style takes effect on later setPrimaryColors calls and
     * release events, since both read spinnerStyle.
     */
    public MonoLoadMoreFooter setSpinnerStyle(SpinnerStyle mode) {
        spinnerStyle = mode;
        return this;
    }
}

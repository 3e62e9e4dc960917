/*
 * Builds a pull-to-refresh header for SmartRefreshLayout: a 40dp box on the left holds a logo over
 * a frame animation, and a centred column shows the status title and the last refresh time. The
 * refresh layout calls onStateChanged to set the title and animation for each state. It then calls
 * onStartAnimator to hide the logo and onFinish to show it again with a success or failure title.
 * The last successful refresh time is kept in SharedPreferences under a key tied to the hosting
 * context's class, read on construction and written by setLastRefreshTime. In FixedBehind style
 * the header lends its background to the layout on release and restores the old one on None.
 */
package com.fenrorex.model.common.freshview.header;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonoRefreshHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Resolved once at class load from the application held by AppInitializer, which must be
     * available first. The public static labels are shared by every header.
     */
    public static Context appContext =  AppInitializer.getApplication();
    public static String pullDownText = appContext.getString(R.string.common_fenrorex_module_down_refresh);
    public static String refreshingText = appContext.getString(R.string.common_fenrorex_module_refreshing);
    public static String releaseText = appContext.getString(R.string.common_fenrorex_module_immediately_refresh);
    public static String completeText = appContext.getString(R.string.common_fenrorex_module_compted_refresh);
    public static String failedText = appContext.getString(R.string.common_fenrorex_module_failed_refresh);
    /**
     * Per instance, unlike the labels above; it prefixes the time shown in timeView.
     */
    private String lastRefreshText =  appContext.getString(R.string.common_fenrorex_module_last_refresh);
    private TextView titleView;
    private TextView timeView;
    private ImageView loadingImage;
    private RoundImageView logoView;
    private Drawable loadingDrawable;
    private AnimationDrawable loadingAnimation;

    /**
     * Month and day without padding and 24-hour time, with a leading space, so it follows the
     * separator added in setLastRefreshTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(" M-d HH:mm", Locale.CHINA);

    private SharedPreferences prefs;
    /**
     * Base key; initView appends the hosting context's class name before any read or write.
     */
    private String lastUpdateKey = "LAST_UPDATE_TIME";

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    /**
     * Undo action from applyFixedBackground; non-null while the layout shows this header's
     * background.
     */
    private Runnable restoreTask;


    public MonoRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public MonoRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MonoRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));

        DensityUtil density = new DensityUtil();
        setMinimumHeight(density.dip2px(80));
        LinearLayout layout = new LinearLayout(context);
        layout.setId(android.R.id.widget_frame);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpHeaderLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text column is centred in the header regardless of the image box on the left.
        lpHeaderLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(layout, lpHeaderLayout);

        titleView = new TextView(context);
        titleView.setTextColor(0x99ffffff);
        titleView.setText(pullDownText);
        titleView.setTextSize(16);

        timeView = new TextView(context);
        timeView.setTextColor(0x99ffffff);
        timeView.setTextSize(12);

        LinearLayout.LayoutParams lpHeaderText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpHeaderText.leftMargin = density.dip2px(20);
        lpHeaderText.rightMargin = density.dip2px(20);
        layout.addView(titleView, lpHeaderText);
        LinearLayout.LayoutParams lpUpdateText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpUpdateText.topMargin = density.dip2px(4);
        layout.addView(timeView, lpUpdateText);

        // 40dp box pinned to the left edge with a 20dp margin and centred vertically.
        RelativeLayout imageContains = new RelativeLayout(context);
        RelativeLayout.LayoutParams imageContainsParams = new RelativeLayout.LayoutParams(density.dip2px(40), density.dip2px(40));
        imageContainsParams.leftMargin = density.dip2px(20);
        imageContainsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageContainsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(imageContains, imageContainsParams);

        loadingImage = new ImageView(context);
        loadingDrawable = context.getResources().getDrawable(R.drawable.common_load_animation);
        loadingImage.setImageDrawable(loadingDrawable);
        // The animation is the drawable the image shows, so starting it animates loadingImage; the
        // resource must be an animation-list or the cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(density.dip2px(20), density.dip2px(20));

        lpProgress.addRule(CENTER_IN_PARENT);
        imageContains.addView(loadingImage, lpProgress);

        logoView = new RoundImageView(context);
        logoView.setCurrMode(2);
        logoView.setCurrRound(density.dip2px(5));

        RelativeLayout.LayoutParams logoImageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The logo fills the box and, added after the loading image, is drawn over it.
        imageContains.addView(logoView, logoImageViewParams);

        // Last refresh time is stored per hosting context class
        lastUpdateKey += context.getClass().getName();
        // Two headers hosted by the same context class share one stored time.
        prefs = context.getSharedPreferences("XiniuRefreshHeader", Activity.MODE_PRIVATE);
        // With nothing stored, the current time is shown. setLastRefreshTime then writes it back,
        // so the key exists after the first header is built outside the layout editor.
        setLastRefreshTime(new Date(prefs.getLong(lastUpdateKey, System.currentTimeMillis())));
    }
    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) { }
    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) { }
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) { }
    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        // Hiding the logo uncovers the loading image beneath it.
        logoView.setVisibility(GONE);
        loadingAnimation.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Returns 0, so the layout closes without holding the result title. Only a successful
        // refresh updates and stores the time.
        logoView.setVisibility(VISIBLE);
        loadingAnimation.stop();
        loadingImage.setVisibility(GONE);
        if (success) {
            titleView.setText(completeText);
            setLastRefreshTime(new Date());
        } else {
            titleView.setText(failedText);
        }
        return 0;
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
    public void setPrimaryColors(int... colors) {
        // A bitmap background is never replaced by a colour. With two colours the time text reuses
        // the second colour at alpha 0x99, for example 0xff333333 becomes 0x99333333. With one
        // colour, white gets grey text and any other gets white text. An empty array changes
        // nothing.
        if (colors.length > 1) {
            if (!(getBackground() instanceof BitmapDrawable)) {
                setBackgroundColor(colors[0]);
            }
            titleView.setTextColor(colors[1]);
            timeView.setTextColor(0x99000000 | (colors[1] & 0x00ffffff));
        } else if (colors.length > 0){
            if (!(getBackground() instanceof BitmapDrawable)) {
                setBackgroundColor(colors[0]);
            }
            if (colors[0] == 0xffffffff) {
                titleView.setTextColor(0xff666666);
                timeView.setTextColor(0x99666666);
            } else {
                titleView.setTextColor(0xffffffff);
                timeView.setTextColor(0xaaffffff);
            }
        }
    }

    public MonoRefreshHeader setSpinnerStyle(SpinnerStyle mode) {
        this.spinnerStyle = mode;
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // None falls through into PullDownToRefresh, so idle both restores the layout
            // background and resets the title and image.
            case None:
               restoreBackground();
            case PullDownToRefresh:
                titleView.setText(pullDownText);
                loadingImage.setVisibility(GONE);
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                // The animation already started on release; making the image visible here shows it
                // running.
                loadingImage.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                // Starts while loadingImage may still be hidden, so the frames are already moving
                // when Refreshing shows the image.
                loadingAnimation.start();
                applyFixedBackground(refreshLayout);
                break;
        }
    }

    private void restoreBackground() {
        if (restoreTask != null) {
            restoreTask.run();
            restoreTask = null;
        }
    }

    // Lends this header's background to the refresh layout, remembering the old one for restoreBackground()
    private void applyFixedBackground(final RefreshLayout refreshLayout){
        // Only one capture per cycle: without the null check, a second release before None would
        // save the header's own background as the one to restore.
        if (restoreTask == null && spinnerStyle == SpinnerStyle.FixedBehind) {
            restoreTask = new Runnable() {
                // Initialised when the Runnable is built, before the next statement swaps the
                // background, so it keeps the layout's previous drawable.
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
     * Shows lastRefreshText, a space and the formatted time, then stores the time in milliseconds
     * under lastUpdateKey. apply writes in the background. Returns this for chaining.
     */
    public MonoRefreshHeader setLastRefreshTime(Date lastRefreshTime) {
        timeView.setText(lastRefreshText + " " + dateFormat.format(lastRefreshTime));
        // Storage is skipped in the layout editor.
        if (prefs != null && !isInEditMode()) {
            prefs.edit().putLong(lastUpdateKey, lastRefreshTime.getTime()).apply();
        }
        return this;
    }

}

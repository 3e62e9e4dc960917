/*
 * Abstract base activity that drives a shared header: title and back text, two right-hand icons
 * and a right-hand text button. Helper methods switch which of these right-side controls is
 * visible. Every helper looks its views up by ID on each call, so the subclass layout must contain
 * those header views. setupActivityComponent stores the context and creates the key helper.
 * dispatchKeyEvent then routes each key event to that helper.
 */
package com.fenrorex.alarm.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.alarm.R;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.mvp.IPresenter;

/**
 * 带有Header的Base
 */
public abstract class AlarmHeaderActivity<P extends IPresenter> extends BaseSwipeMVPActivity<P> {

    /**
     * Set in setupActivityComponent, so it is null before that call; subclasses use it to build
     * intents and adapters.
     */
    protected  Context context;
    /**
     * Created in setupActivityComponent; dispatchKeyEvent needs it to be non-null.
     */
    private JumpConvDialogHelper keyHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The parent call creates the swipe-back helper first, so findViewById can fall back to it
        // afterwards.
        super.setupActivityComponent(appComponent);
        context = this;
        keyHelper = new JumpConvDialogHelper(this);
    }



    /**
     * 绑定Title
     * @param titleStr      title(标题内容)
     * @param leftStr       left(左侧返回键文字内容)
     */
    protected void showTitle(String titleStr, String leftStr){
        TextView tvTitle = (TextView) findViewById(R.id.alarm_header_title);
        TextView leftText = (TextView) findViewById(R.id.alarm_header_left_text);
        tvTitle.setText(titleStr);
        leftText.setText(leftStr);
        // Tapping the back area just finishes this activity, with no result set.
        findViewById(R.id.alarm_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 右侧图标
     */
    protected void showRightIcons(int resource1Id, int resource2Id, View.OnClickListener onClickListener){
        ImageView right_icon = (ImageView)findViewById(R.id.alarm_header_right_icon);
        ImageView right_icon_two = (ImageView)findViewById(R.id.alarm_header_right_icon_two);
        right_icon.setImageResource(resource1Id);
        right_icon_two.setImageResource(resource2Id);
        right_icon.setVisibility(View.VISIBLE);
        right_icon_two.setVisibility(View.VISIBLE);
        // Both icons share one listener, so the caller must tell them apart by v.getId(), as the
        // alarm list does.
        right_icon.setOnClickListener(onClickListener);
        right_icon_two.setOnClickListener(onClickListener);
    }

    /**
     * 右侧按钮
     */
    protected void showRightText(String str,  View.OnClickListener onClickListener){
        TextView add_text = (TextView)findViewById(R.id.alarm_header_right_text);
        add_text.setVisibility(View.VISIBLE);
        add_text.setText(str);
        add_text.setOnClickListener(onClickListener);
    }
    /**
     * 右侧按钮是否显示
     */
    protected void showRightTextWithVisibility(String str,boolean isTextVisible,  View.OnClickListener onClickListener){
        TextView add_text = (TextView)findViewById(R.id.alarm_header_right_text);
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the header.
        add_text.setVisibility(isTextVisible?View.VISIBLE:View.GONE);
        add_text.setText(str);
        add_text.setOnClickListener(onClickListener);
    }

    /**
     * 只显示右侧Text
     */
    protected void showRightTextOnly(){
        // Only visibility changes here; the text and click listener stay as set by an earlier
        // showRightText call.
        ImageView right_icon = (ImageView)findViewById(R.id.alarm_header_right_icon);
        ImageView right_icon_two = (ImageView)findViewById(R.id.alarm_header_right_icon_two);
        right_icon.setVisibility(View.GONE);
        right_icon_two.setVisibility(View.GONE);
        TextView add_text = (TextView)findViewById(R.id.alarm_header_right_text);
        add_text.setVisibility(View.VISIBLE);

    }

    /**
     * 只显示右侧图标
     */
    protected void showRightIconsOnly(){
        ImageView right_icon = (ImageView)findViewById(R.id.alarm_header_right_icon);
        ImageView right_icon_two = (ImageView)findViewById(R.id.alarm_header_right_icon_two);
        right_icon.setVisibility(View.VISIBLE);
        right_icon_two.setVisibility(View.VISIBLE);
        TextView add_text = (TextView)findViewById(R.id.alarm_header_right_text);
        add_text.setVisibility(View.GONE);

    }

    /**
     * Left empty, so subclasses show no loading indicator unless they override it.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super.dispatchKeyEvent is not called here, so the helper's return value alone decides
        // whether the event counts as handled.
        return keyHelper.onKeyEvent(event);
    }

}

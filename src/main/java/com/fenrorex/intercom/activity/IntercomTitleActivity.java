/*
 * Builds on the swipe-back activity with helpers that drive a shared title bar layout. They show
 * or hide its slots, set texts, images, click and check listeners and colours, and set the width
 * weights of its left, centre and right parts. Each helper looks its view up by layout id on every
 * call, so it only takes effect once a layout containing those ids is in place. Key events are
 * offered to a JumpConvDialogHelper created in onCreate before normal dispatch.
 */
package com.fenrorex.intercom.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.intercom.R;
import com.fenrorex.universal.mvp.IPresenter;

public abstract class IntercomTitleActivity<P extends IPresenter> extends IntercomBaseSwipeActivity<P> {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and used by dispatchKeyEvent without a null check, so key events must not
        // reach this activity before onCreate.
        keyHandler = new JumpConvDialogHelper(this);
    }

    public void setTitlebarBg(int colorId)
    {
        View title_layout=findViewById(R.id.title_layout);

        if(title_layout!=null)
        {
            // getColor takes a colour resource id, not a colour value, so callers pass colour
            // resource ids.
            title_layout.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    public void setStatusbarColor(int colorId)
    {
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(colorId));
    }

    public void leftImageVisiable(boolean visiable)
    {
        setViewVisiable(R.id.title_left_image,visiable);
    }
    public void rightImageVisiable(boolean visiable){
        setViewVisiable(R.id.title_right_image,visiable);
    }
    public void leftTextVisiable(boolean visiable)
    {
        setViewVisiable(R.id.title_left_text,visiable);
    }
    public void rightTextVisiable(boolean visiable)
    {
        setViewVisiable(R.id.title_right_text,visiable);
    }
    public void titleTextVisiable(boolean visiable)
    {
        setViewVisiable(R.id.title_text,visiable);
    }

    public void rightSecondImageVisible(boolean visible) {
        setViewVisiable(R.id.title_right_image_two, visible);
    }

    public void rightThirdImageVisible(boolean visible) {
        setViewVisiable(R.id.title_right_image_three, visible);
    }

    public void commonLayoutVisible(boolean visible) {
        setViewVisiable(R.id.rl_intercom_common_layout, visible);
    }

    public void editLayoutVisible(boolean visible) {
        setViewVisiable(R.id.rl_intercom_edit_layout, visible);
    }

    /**
     * Missing ids are ignored; false uses GONE rather than INVISIBLE, so a hidden slot gives up
     * its space in the title bar.
     */
    public void setViewVisiable(int view,boolean visiable)
    {
        View resview=findViewById(view);
        if(resview!=null)
        {
            resview.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
    }

    public void setLeftLayoutWeight(float weight){
        LinearLayout linear_left = ((LinearLayout)findViewById(R.id.linear_left));
        // A width of 0 with a weight lets the parent divide its width by weight; with weights 1, 2
        // and 1 across the left, centre and right parts in one row, the centre gets half. The new
        // params replace any margins the view had, and a missing view throws.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,weight);
        linear_left.setLayoutParams(param);
    }

    public void setCenterLayoutWeight(float weight){
        TextView tv_title = ((TextView)findViewById(R.id.title_text));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,weight);
        tv_title.setLayoutParams(param);
    }

    public void setRightLayoutWeight(float weight){
        FrameLayout rl_redLayout = ((FrameLayout)findViewById(R.id.rl_right_layout));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,weight);
        rl_redLayout.setLayoutParams(param);
    }

    /**
     * Shared by the right image setters: it reveals the ImageView, wires the listener and sets the
     * drawable, and does nothing when the id is absent.
     */
    private void setImageView(int viewID,int imageResid,View.OnClickListener listener)
    {
        ImageView iv=(ImageView) findViewById(viewID);
        if(iv!=null)
        {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(listener);
            iv.setImageResource(imageResid);

        }
    }

    public void setTitleMarqueen()
    {
        TextView tv_title = ((TextView)findViewById(R.id.title_text));
        // Marquee scrolling of the title only runs while the TextView is selected; the view must
        // exist, as there is no null check.
        tv_title.setSelected(true);
    }

    /**
     * Works like setImageView but keeps whatever image the layout gives the view.
     */
    private void setClick(int viewID, View.OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(viewID);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(listener);
        }
    }

    private void setCheck(int viewID, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox iv = (CheckBox) findViewById(viewID);
        if(iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnCheckedChangeListener(listener);
        }
    }

    public void setRightImage(int imageResid,View.OnClickListener listener)
    {
        setImageView(R.id.title_right_image,imageResid,listener);
    }
    public void setRightImage(int imageResid)
    {
        // Without an explicit listener, tapping the right image closes the activity.
        setRightImage(imageResid,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setRightSecondImage(int imageResid, View.OnClickListener listener) {
        setImageView(R.id.title_right_image_two, imageResid, listener);
    }

    public void setRightThirdImage(int imageResid, View.OnClickListener listener) {
        setImageView(R.id.title_right_image_three, imageResid, listener);
    }

    public void setDeleteClick(View.OnClickListener listener) {
        setClick(R.id.iv_intercom_message_delete, listener);
    }

    public void setEditClick(CompoundButton.OnCheckedChangeListener listener) {
        setCheck(R.id.cb_picture_tans_header_check, listener);
    }

    public void setCheckboxSelect(boolean isSelect) {
        CheckBox iv = (CheckBox) findViewById(R.id.cb_picture_tans_header_check);
        // Unlike the other helpers, this assumes the checkbox exists; changing its state also
        // fires any listener set through setEditClick.
        iv.setChecked(isSelect);
    }

    public void setViewText(int viewID,String text)
    {
        // Setting text also makes the view visible, so a slot hidden by a visibility helper
        // reappears.
        TextView tv=(TextView) findViewById(viewID);
        if(tv!=null)
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);

        }
    }

    public void setTitleText(String text)
    {
        setViewText(R.id.title_text,text);
    }

    public void setTitleSize(float titleSize) {
        TextView tv_title = ((TextView)findViewById(R.id.title_text));
        // setTextSize with one argument interprets the size in scaled pixels.
        tv_title.setTextSize(titleSize);
    }

    public void setTitleText(int textResid){
        // The resource-id overloads resolve the string with getString and then follow the same
        // path as the String versions.
        setTitleText(getString(textResid));
    }


    public void setLeftText(String text)
    {
        setViewText(R.id.title_left_text,text);
    }

    public void setLeftText(int textResid){
        setLeftText(getString(textResid));
    }

    public void setRightText(String text)
    {
        setViewText(R.id.title_right_text,text);
    }

    public void setRightText(int textResid)
    {
        setRightText(getString(textResid));
    }

    private JumpConvDialogHelper keyHandler;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A handled event is consumed here and never reaches the default dispatch.
        boolean isHandler=keyHandler.onKeyEvent(event);

        if(isHandler)
            return true;

        return super.dispatchKeyEvent(event);
    }
}

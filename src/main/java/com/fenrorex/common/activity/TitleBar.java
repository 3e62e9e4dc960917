/*
 * Binds a title bar layout's text, back area and up to three right-hand icons, and fills them all
 * in from one setTitleBar call. The constructor looks each view up by id inside the given title
 * bar view and then sets the status bar colour. The shorter setTitleBar overloads each forward to
 * the longest one. They pass -1 and null for the icon slots they leave out, so those icons end up
 * hidden.
 */
package com.fenrorex.common.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.R;
import com.fenrorex.common.utils.StatusBarUtils;

public class TitleBar {

    /**
     * Each of these views is null when the passed layout lacks its id, and every method that
     * touches one checks for null first.
     */
    private TextView titleView;
    private LinearLayout backView;
    private ImageView rightIcon1View;
    private ImageView rightIcon2View;
    private ImageView rightIcon3View;

    public TitleBar(Activity activity,View titlebarView){
        titleView=titlebarView.findViewById(R.id.titlebar_text);
        backView=titlebarView.findViewById(R.id.titlebar_back);
        rightIcon1View=titlebarView.findViewById(R.id.titlebar_icon1);
        rightIcon2View=titlebarView.findViewById(R.id.titlebar_icon2);
        rightIcon3View=titlebarView.findViewById(R.id.titlebar_icon3);
        // Each new TitleBar sets the status bar to the main title bar colour, so a caller who
        // wants another colour must call setStatusBarColor after construction.
        initStatusBar(activity);
    }

    public void initStatusBar(Activity activity){
        setStatusBarColor(activity,R.color.main_titlebar_bg);
    }

    public void setStatusBarColor(Activity activity, int colorResId){
        // StatusBarUtils.setColor receives the resolved colour value, not the resource id.
        StatusBarUtils.setColor(activity, activity.getResources().getColor(colorResId));
    }

    public void setTitleBar(String title, View.OnClickListener listener){
        // Title and back area only: -1 hides the first icon, and the forwarded calls hide the
        // other two.
        setTitleBar(title, listener, -1, null);
    }
    public void setTitleBar(String title, View.OnClickListener backListener, int rightIconRes1, View.OnClickListener listener1){
        setTitleBar(title, backListener,rightIconRes1,listener1,-1,null);
    }
    public void setTitleBar(String title, View.OnClickListener backListener, int rightIconRes1, View.OnClickListener listener1,int rightIconRes2, View.OnClickListener listener2){
        setTitleBar(title, backListener, rightIconRes1, listener1, rightIconRes2, listener2, -1, null);
    }
    public void setTitleBar(String title, View.OnClickListener backListener, int rightIconRes1, View.OnClickListener listener1, int rightIconRes2, View.OnClickListener listener2, int rightIconRes3, View.OnClickListener listener3){
        if (titleView != null) {
            // A null title hides the text view instead of showing it empty.
            if(title!=null){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }else{
                titleView.setVisibility(View.GONE);
            }
        }
        if(backView!=null){
            // The back area is shown only together with a listener, and a null listener hides it.
            if(backListener!=null){
                backView.setOnClickListener(backListener);
                backView.setVisibility(View.VISIBLE);
            }else{
                backView.setVisibility(View.GONE);
            }
        }
        if (rightIcon1View != null) {
            // Only a positive resource id shows the icon, so 0 or -1 hides it. The listener is set
            // exactly as passed, so a null listener leaves a visible icon with no click handler.
            if(rightIconRes1>0){
                rightIcon1View.setVisibility(View.VISIBLE);
                rightIcon1View.setImageResource(rightIconRes1);
                rightIcon1View.setOnClickListener(listener1);
            }else{
                rightIcon1View.setVisibility(View.GONE);
            }
        }
        if (rightIcon2View != null) {
            if(rightIconRes2>0){
                rightIcon2View.setVisibility(View.VISIBLE);
                rightIcon2View.setImageResource(rightIconRes2);
                rightIcon2View.setOnClickListener(listener2);
            }else{
                rightIcon2View.setVisibility(View.GONE);
            }
        }
        if (rightIcon3View != null) {
            if(rightIconRes3>0){
                rightIcon3View.setVisibility(View.VISIBLE);
                rightIcon3View.setImageResource(rightIconRes3);
                rightIcon3View.setOnClickListener(listener3);
            }else{
                rightIcon3View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the drawable only, leaving visibility and listener as setTitleBar set them, so a
     * hidden icon stays hidden.
     */
    public void setRightIcon1Resource(int res1) {
        if(rightIcon1View!=null)
        rightIcon1View.setImageResource(res1);
    }
    public void setRightIcon2Resource(int res2) {
        if(rightIcon2View!=null)
        rightIcon2View.setImageResource(res2);
    }
}

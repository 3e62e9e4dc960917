/*
 * Wraps a ProgressDialog in a custom centered layout with an optional message line. The setters
 * return the helper so calls can be chained.
 */
package com.fenrorex.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorex.common.R;
import com.fenrorex.logger.Logger;

/**
 * Desc:自定义progressdialog
 */

public class ProgressDialogHelper {

    private Context context;
    private ProgressDialog progressDialog;
    private TextView messageView;
    private View contentView;
    private WindowManager.LayoutParams layoutParams;
    private Window window;

    public ProgressDialogHelper(Context context){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_progress_view,null);
        LinearLayout layout = (LinearLayout)contentView.findViewById(R.id.lLayout_mainProgressView);
        messageView = (TextView)contentView.findViewById(R.id.tv_loadingProgressView);
        ProgressBar progressBar = (ProgressBar)contentView.findViewById(R.id.pb_mainProgressView);

        // The dialog is shown here, and only then are its content and window attributes set, so a
        // new helper is already visible. Later show calls only reopen it after a dismiss.
        progressDialog = new ProgressDialog(context, R.style.ProgressViewDialogStyle);
        progressDialog.show();
        progressDialog.setContentView(contentView);
        window = progressDialog.getWindow();
        layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
    }

    public void setOnCancelLinstener(DialogInterface.OnCancelListener oncancelListener){
        progressDialog.setOnCancelListener(oncancelListener);
    }

    /**
     * An empty message is ignored and leaves the view's text and visibility as they were. A null
     * message throws when toString is called.
     */
    public ProgressDialogHelper setMessage(CharSequence message){
        if(!message.toString().isEmpty()){
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Resolves the string resource and passes its text to setMessage, so an empty resource string
     * is ignored the same way.
     */
    public ProgressDialogHelper setMessageRes(int message){
        return setMessage(context.getString(message));
    }

    public ProgressDialogHelper setMessageColor(int color){
        messageView.setTextColor(color);
        return this;
    }

    public ProgressDialogHelper setCancelable(boolean cancelable){
        progressDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * The dialog stays with the helper after dismissing, so show can display it again.
     */
    public ProgressDialogHelper dismiss(){
        if(progressDialog!=null)
            progressDialog.dismiss();
        return this;
    }

    public boolean isShowing(){
        return progressDialog!=null&&progressDialog.isShowing();
    }

    /**
     * Skips the call when the dialog is already on screen.
     */
    public ProgressDialogHelper show(){
        if(!progressDialog.isShowing()){
            Logger.debug("showprogress");
            progressDialog.show();
        }
        return this;
    }

}

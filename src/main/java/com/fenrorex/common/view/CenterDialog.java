/*
 * Centered dialog showing a layout inflated at construction, whose width is taken from
 * R.dimen.dialog_width when the dialog is created. Clicks on the listed child views all go to one
 * listener.
 */
package com.fenrorex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrorex.common.R;

public class CenterDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private OnCenterItemClickListener listener;
    private int[] listenedItemIds;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    public CenterDialog(Context context, int contentViewId, int[] listenedItemIds) {
        super(context, R.style.dialog_custom);
        // Inflated here rather than in onCreate, so callers can fill in the content through
        // getContentView before the dialog is shown.
        this.contentView = LayoutInflater.from(context).inflate(contentViewId, null);
        this.listenedItemIds = listenedItemIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        dialogWindow.setAttributes(lp);

        // Each id must name a view in the content layout; otherwise findViewById returns null and
        // this loop throws.
        for (int id : listenedItemIds) {
            View item = findViewById(id);
            item.setOnClickListener(this);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before any listed view is clicked.
        listener.OnCenterItemClick(this, v);
    }
}

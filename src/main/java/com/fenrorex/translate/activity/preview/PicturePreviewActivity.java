/*
 * Shows a picture translation's source and target text and acts as the view in a
 * model-view-presenter trio. The activity builds its component with a module that wraps itself,
 * and that component fills mPresenter. initData then binds the widgets and hands the launching
 * Intent to the presenter, which pushes text back through showSrcText and showDstText. The view
 * methods that touch the UI post their work with runOnUiThread, so the presenter can call them
 * from any thread. The album button opens the capture history for a result, and the camera button
 * closes this screen.
 */
package com.fenrorex.translate.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.PhotoTitleActivity;
import com.fenrorex.translate.activity.picture.CaptureHistoryActivity;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.universal.di.component.AppComponent;

public class PicturePreviewActivity extends PhotoTitleActivity<PicturePreviewPresenter> implements
        PicturePreviewView, View.OnClickListener {
    private TextView         srcTextView;
    private TextView         dstTextView;
    private ImageView        albumButton;
    private ImageView        cameraButton;
    private ProgressDialogHelper loadingDialog;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // The module captures this activity as both the view and the source of the model's
        // Context, and inject is what sets the mPresenter field that initData later uses.
        PicturePreviewComponentImpl.builder().appComponent(appComponent)
                .picturePreviewModule(new PicturePreviewModule(this)).build().inject(this);
    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.picture_review_activity;
    }

    @Override
    public void initData(Bundle bundle) {
        srcTextView = (TextView) findViewById(R.id.tv_pic_review_src);
        dstTextView = (TextView) findViewById(R.id.tv_pic_review_dst);
        albumButton = (ImageView) findViewById(R.id.iv_preview_album);
        cameraButton = (ImageView) findViewById(R.id.iv_preview_camera);
        setHeaderTitle(getString(R.string.title_trans_picture));
        // Hides the second right-hand header icon on this screen.
        findViewById(R.id.picture_tans_header_right_icon_two).setVisibility(View.GONE);

        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // Runs after the text views are looked up, so the presenter's showSrcText and showDstText
        // calls find them set.
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is made only when none exists or the current one is no longer
                // showing, so repeated calls don't stack dialogs. Because the dialog is
                // cancelable, one the user dismissed is replaced by a fresh one.
                if (null == loadingDialog || !loadingDialog.isShowing()) {
                    loadingDialog = new ProgressDialogHelper(PicturePreviewActivity.this);
                    loadingDialog.setMessageColor(getResources().getColor(R.color.trans_loading_text_color))
                            .setCancelable(true).setMessageRes(R.string.picture_trans_loading).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a second hideLoading do nothing. Clearing the field lets
                // the next showLoading build a new dialog.
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = PicturePreviewActivity.this.getActivity();
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void showSrcText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                srcTextView.setVisibility(View.VISIBLE);
                srcTextView.setText(text);
            }
        });
    }

    @Override
    public void showDstText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dstTextView.setVisibility(View.VISIBLE);
                dstTextView.setText(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_preview_album) {
            Intent intent = new Intent(this, CaptureHistoryActivity.class);
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.iv_preview_camera) {
            // The camera button only finishes this screen and returns to whatever started it.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the history list, closes this preview as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The entry arrives under the key picture_data. Its texts are shown directly, and
                // nothing is saved on this path.
                PictureTransHistory history = data.getParcelableExtra("picture_data");
                showSrcText(history.getSrcTranText());
                showDstText(history.getDstTranText());
            }
        } else {
            finish();
        }
    }
}

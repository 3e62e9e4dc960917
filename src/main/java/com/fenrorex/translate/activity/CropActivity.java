/*
 * Shows a captured picture, lets the user optionally crop it, and hands the resulting image file
 * to PictureTransPresenterImpl through createHistory. The launching Intent supplies the image URI
 * and the source and target language codes; the presenter is built from those codes and also
 * supplies the language names shown in the title. Button clicks switch between a preview mode,
 * where srcPictureView is shown, and a crop mode, where cropView is shown. The iv_reCapture click
 * submits either the whole image or, in crop mode, a cropped copy that CropIwaView writes before
 * calling onCroppedRegionSaved. The presenter reports back through the PictureCaptureView methods,
 * among them setMode, which opens a dialog from BuyDialogFactory.
 */
package com.fenrorex.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.picture.PictureCaptureView;
import com.fenrorex.translate.activity.picture.PictureTransPresenterImpl;
import com.fenrorex.translate.dialog.BuyDialogFactory;
import com.fenrorex.translate.utils.ImageLoader;
import com.fenrorex.translate.utils.ToastUtils;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.entity.language.Language;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;

public class CropActivity extends PhotoTitleActivity<PictureTransPresenterImpl> implements PictureCaptureView, View.OnClickListener, CropIwaView.CropSaveCompleteListener {
    private String imagePath = "";
    private ImageView clipView;        //裁剪按钮图片
    private ImageView translateView;   //翻译按钮图片
    private ImageView recaptureView;   //重新拍照按钮图片
    private CropIwaView cropView;       //编辑图片区域的View
    private ImageView srcPictureView;  //图片区域
    private TextView titleLeftText;  //顶部工具栏的文字
    private TextView titleRightText;  //顶部工具栏的文字
    /**
     * Kept apart from PhotoTitleActivity's dialog because this class overrides both loading
     * methods; it is non-null only while a dialog created here may still be showing.
     */
    private ProgressDialogHelper loadingDialog2;
    /**
     * Each cropped image is written here as a new file named by the current time in milliseconds.
     */
    private static final String photoSaveDir = StoragePaths.ROOT_PATH + "/PhotoTranslate";


    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_crop;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //回退按钮
        findViewById(R.id.title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //图片裁剪View
        cropView = (CropIwaView) findViewById(R.id.clip_view);
        //拍照图片区
        srcPictureView = (ImageView) findViewById(R.id.iv_src_picture);
        clipView = (ImageView) findViewById(R.id.iv_clip);
        translateView = (ImageView) findViewById(R.id.iv_translate);
        recaptureView = (ImageView) findViewById(R.id.iv_reCapture);

        //动态显示Picture_engine更改语种
        titleLeftText = (TextView) findViewById(R.id.title_left_text);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        // Both codes default to 0 when the Intent lacks them, and the presenter is then built with
        // 0.
        int srcLang = getIntent().getIntExtra("srcLang", 0);
        int dstLang = getIntent().getIntExtra("dstLang", 0);
        //实例化PresenterImpl
        mPresenter = new PictureTransPresenterImpl(this,srcLang,dstLang);

        cropView.setCropSaveCompleteListener(this);
        cropView.setErrorListener(new CropIwaView.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                Logger.log("onCropError: " + e);
                // Dismisses the dialog that the iv_reCapture click opened, since a failed crop
                // never reaches onCroppedRegionSaved.
                hideLoading();
            }
        });
        clipView.setOnClickListener(this);
        translateView.setOnClickListener(this);
        recaptureView.setOnClickListener(this);
        cropView.setImageUri(getIntent().getData());
        // Without data, imagePath keeps its initial value while the crop view is still handed the
        // null URI.
        if (getIntent().getData() != null)
            imagePath = getIntent().getData().getPath();
        ImageLoader.loadImage(CropActivity.this, imagePath, srcPictureView);

        titleLeftText.setTextColor(getResources().getColor(R.color.trans_header_text_color_white));
        titleRightText.setTextColor(getResources().getColor(R.color.trans_header_text_color_white));
        titleLeftText.setText(mPresenter.getSrcLangName());
        titleRightText.setText(mPresenter.getDstLangName());
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built only when none is showing, so repeated calls do not stack
                // dialogs; it is created with setCancelable(false), unlike the parent's cancelable
                // dialog.
                if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
                    loadingDialog2 = new ProgressDialogHelper(CropActivity.this);
                    loadingDialog2.setMessageColor(getResources().getColor(R.color.trans_loading_text_color)).setCancelable(false).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field lets the next showLoading build a fresh dialog.
                if(loadingDialog2 != null){
                    loadingDialog2.dismiss();
                    loadingDialog2 = null;
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setLeftLanguage(Language language) {
    }

    @Override
    public void setRightLanguage(Language language) {
    }

    @Override
    public void refreshHistory() {
    }

    @Override
    public void restartPreview() {

    }

    @Override
    public void showMessage(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clip) {
            clipView.setVisibility(View.GONE);
            srcPictureView.setVisibility(View.GONE);
            cropView.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_translate) {
            // From crop mode this button restores preview mode; from preview mode it closes the
            // screen.
            if (cropView.getVisibility() == View.VISIBLE) {
                clipView.setVisibility(View.VISIBLE);
                srcPictureView.setVisibility(View.VISIBLE);
                cropView.setVisibility(View.GONE);
            } else {
                //返回
                finish();
            }
        } else if (id == R.id.iv_reCapture) {

            showLoading();
            // In preview mode the whole original file is submitted at once; both branches pass an
            // all-zero Rect.
            if (srcPictureView.getVisibility() == View.VISIBLE) {
                final Rect rect = new Rect(0, 0, 0, 0);
                if(mPresenter != null)
                    mPresenter.createHistory(imagePath, rect);
            } else {
                // In crop mode CropIwaView saves the selected region to a new file, for example
                // 123456.jpeg when currentTimeMillis returns 123456, and the history is created
                // later in onCroppedRegionSaved.
                final String filePath = photoSaveDir + "/" + System.currentTimeMillis() + ".jpeg";
                final Uri uri = Uri.fromFile(new File(filePath));
                cropView.crop(new CropIwaSaveConfig(uri));
            }
        }
    }

    @Override
    public void onCroppedRegionSaved(Uri bitmapUri) {
        Logger.log("onCroppedRegionSaved: ");
        final Rect rect = new Rect(0, 0, 0, 0);
        if(mPresenter != null)
            mPresenter.createHistory(bitmapUri.getPath(), rect);
    }

    @Override
    public void setMode(final int mode) {
        // Encoded before switching threads, so the QR work runs on whichever thread calls setMode;
        // 200 is the requested bitmap size.
        final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(" https://translate-engine.example", 200);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tilte = "";
                String content = "";
                // Mode 0 picks the expiry texts and mode 1 the prompt texts; any other mode leaves
                // title and content empty.
                if (mode == 0) {
                    tilte = getString(R.string.picture_engine_expire_prompt);
                    content = getString(R.string.picture_engine_tips_content);
                } else if (mode == 1) {
                    tilte = getString(R.string.picture_engine_prompt);
                    content = getString(R.string.picture_engine_tips_content_sub);
                }
                BuyDialogFactory.createBuyDialog(CropActivity.this, tilte,content, bitmap, new CenterDialog.OnCenterItemClickListener() {
                    @Override
                    public void OnCenterItemClick(CenterDialog dialog, View view) {
                        dialog.dismiss();
                        // Opens engine selection and finishes this screen, so going back does not
                        // return to the crop view.
                        Intent intent = new Intent(context, TranslateEngineSelectActivity.class);
                        startActivity(intent);
                        CropActivity.this.finish();
                    }
                }).show();
            }
        });
    }
}

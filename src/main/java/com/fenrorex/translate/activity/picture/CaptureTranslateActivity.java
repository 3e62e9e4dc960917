/*
 * Camera screen that takes a photo and opens CropActivity with the picture and the chosen source
 * and target language ids. Choosing and swapping languages is delegated to
 * PictureTransPresenterImpl, which reports back through setLeftLanguage and setRightLanguage;
 * picker results other than the album's are forwarded to it from onActivityResult. The album
 * button opens CaptureHistoryActivity with request code 1, and the item it returns is shown in
 * PicturePreviewActivity. The camera view follows the activity's resume and pause. An
 * intercom-enabled broadcast of true is sent in initData and one of false in onDestroy.
 */
package com.fenrorex.translate.activity.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.utils.BroadcastSender;
import com.fenrorex.common.utils.FlagResourceMap;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.logger.Logger;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.CropActivity;
import com.fenrorex.translate.activity.PhotoTitleActivity;
import com.fenrorex.translate.activity.TranslateEngineSelectActivity;
import com.fenrorex.translate.activity.preview.PicturePreviewActivity;
import com.fenrorex.translate.camera.IMyCameraViewCallback;
import com.fenrorex.translate.camera.MyCameraView;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.state.AppFlags;
import com.fenrorex.translate.utils.AppPrefs;
import com.fenrorex.translate.utils.ImageLoader;
import com.fenrorex.translate.utils.ToastUtils;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.entity.flag.Flag;
import com.fenrorex.universal.entity.language.Language;

import java.io.File;

public class CaptureTranslateActivity extends PhotoTitleActivity<PictureTransPresenterImpl>
        implements PictureCaptureView, View.OnClickListener {

    /**
     * Each capture is saved here as the current time in milliseconds plus ".jpeg".
     */
    private static final String PHOTO_DIR = StoragePaths.EXTERNAL_ROOT + "/PhotoTranslate";
    private MyCameraView cameraView;
    private TextView focusPrompt;
    private LinearLayout srcLanguageView;
    private ImageView srcLanguageImage;
    private TextView srcLanguageText;
    private LinearLayout revertView;
    private LinearLayout dstLanguageView;
    private ImageView dstLanguageImage;
    private TextView dstLanguageText;
    private ImageView albumIcon;
    private ImageView captureButton;
    private CheckBox flashCheckBox;
    private LinearLayout returnView;
    private Language srcLanguage;
    private Language dstLanguage;
    /**
     * Time of the last accepted capture, used to ignore repeated taps. It starts at 0, so the
     * first tap always passes.
     */
    private long lastCaptureTime;
    /**
     * Set when the user leaves through the return view, so a capture result that arrives
     * afterwards does not open the crop screen.
     */
    private boolean isReturning;
    private Runnable hideFocusPromptTask = new Runnable() {
        @Override
        public void run() {
            focusPrompt.setVisibility(View.GONE);
        }
    };


    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_capture_translate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
        cameraView.rePreview();

        focusPrompt.setVisibility(View.VISIBLE);
        // Removing any pending hide before posting stops repeated resumes from stacking tasks. The
        // prompt stays for a full 3 seconds from the latest resume.
        focusPrompt.removeCallbacks(hideFocusPromptTask);
        focusPrompt.postDelayed(hideFocusPromptTask, 3 * 1000);
        String engine;
        // Engine value 0 shows the standard engine name, and any other value shows the other
        // engine's name. The check runs on every resume, so a change made in the engine settings
        // screen appears on return.
        if (AppPrefs.getTranslateEngine(this) == 0) {
            engine = getString(R.string.picture_standard_translate_engine);
        } else {
            engine = getString(R.string.picture_classiii_translate_engine);
        }
        ((TextView) findViewById(R.id.tv_trans_header_title)).setText(engine);

    }

    @Override
    protected void onPause() {
        Logger.d("camera onPause: ");
        super.onPause();
        cameraView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the enabled state set at startup: clears AppFlags.enabled and sends the intercom
        // broadcast with false.
        AppFlags.enabled = false;
        BroadcastSender.sendIntercomEnabledBroadcast(this, false);
    }

    @Override
    public void initData(Bundle bundle) {
        BroadcastSender.sendIntercomEnabledBroadcast(this, true);
        cameraView = findViewById(R.id.camera_view);
        focusPrompt = findViewById(R.id.focus_prompt);
        srcLanguageView = findViewById(R.id.ll_src_language_view);
        srcLanguageImage = findViewById(R.id.iv_src_language_image);
        srcLanguageText = findViewById(R.id.tv_src_language_text);
        revertView = findViewById(R.id.ll_language_revert_view);
        dstLanguageView = findViewById(R.id.ll_dst_language_view);
        dstLanguageImage = findViewById(R.id.iv_dst_language_image);
        dstLanguageText = findViewById(R.id.tv_dst_language_text);
        albumIcon = findViewById(R.id.iv_capture_album);
        captureButton = findViewById(R.id.iv_capture);
        flashCheckBox = findViewById(R.id.cb_capture_flash);
        returnView = findViewById(R.id.ll_tran_header_return);

        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReturning = true;
                finish();
            }
        });
        findViewById(R.id.iv_trans_engine_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TranslateEngineSelectActivity.class);
                startActivity(intent);
            }
        });
        // The presenter must exist before the click listeners below can call it.
        mPresenter = new PictureTransPresenterImpl(this);
        srcLanguageView.setOnClickListener(this);
        revertView.setOnClickListener(this);
        dstLanguageView.setOnClickListener(this);
        albumIcon.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // only react to changes made by the user's tap
                if (!compoundButton.isPressed())
                    return;
                if (b) {
                    cameraView.openFlashlight();
                } else {
                    cameraView.closeFlashlight();
                }
            }
        });
        cameraView.setCallback(new IMyCameraViewCallback() {
            @Override
            public void onTakePictureResult(String picPath) {
                hideLoading();
                Logger.d("onTakePictureResult:   picPath: " + picPath);
                // Uses srcLanguage and dstLanguage, so setLeftLanguage and setRightLanguage must
                // have run before a photo result arrives.
                if (!isReturning) {
                    Uri uri = Uri.fromFile(new File(picPath));
                    startActivity(new Intent(CaptureTranslateActivity.this, CropActivity.class).setData(uri)
                            .putExtra("srcLang", srcLanguage.getId())
                            .putExtra("dstLang", dstLanguage.getId()));
                }
            }

            @Override
            public void onTakePictureResult(byte[] data) {

            }

            // Hides the loading indicator started by the capture tap and reports the failure with
            // a toast.
            @Override
            public void onTakePictureError(int what) {
                hideLoading();
                ToastUtils.showToast(mContext, getString(R.string.picture_trans_failure));
            }
        });
        // Confirming the low-storage dialog closes the camera screen.
        LocaleUtils.showLowStorageDialog(this, new DialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setLeftLanguage(Language language) {
        this.srcLanguage = language;
        // With no flag for the language, the resource for id 0 is shown directly. Otherwise the
        // flag image is loaded with the flag's own resource as the placeholder.
        Flag flag = ConfigRepository.INSTANCE.getFlag(this, language.getId());
        int defaultResId;
        if (flag == null) {
            defaultResId = FlagResourceMap.getFlagResId(mContext, 0);
        } else {
            defaultResId = FlagResourceMap.getFlagResId(mContext, flag.getId());
        }
        if (flag == null) {
            srcLanguageImage.setImageResource(defaultResId);
        } else {
            ImageLoader.loadWithPlaceholder(this, flag.getFlag(), srcLanguageImage, defaultResId);
        }
        srcLanguageText.setText(language.getName());
    }

    @Override
    public void setRightLanguage(Language language) {
        this.dstLanguage = language;
        // Mirrors setLeftLanguage for the target side, storing the language used as dstLang for
        // the crop screen.
        Flag flag = ConfigRepository.INSTANCE.getFlag(this, language.getId());
        int defaultResId;
        if (flag == null) {
            defaultResId = FlagResourceMap.getFlagResId(mContext, 0);
        } else {
            defaultResId = FlagResourceMap.getFlagResId(mContext, flag.getId());
        }
        if (flag == null) {
            dstLanguageImage.setImageResource(defaultResId);
        } else {
            ImageLoader.loadWithPlaceholder(this, flag.getFlag(), dstLanguageImage, defaultResId);
        }
        dstLanguageText.setText(language.getName());
    }

    @Override
    public void refreshHistory() {

    }

    @Override
    public void setMode(int state) {

    }

    @Override
    public void restartPreview() {
        // Posts to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraView.rePreview();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_src_language_view) {
            mPresenter.chooseSrcLang();
        } else if (id == R.id.ll_language_revert_view) {
            mPresenter.swapLanguages();
        } else if (id == R.id.ll_dst_language_view) {
            mPresenter.chooseDstLang();
        } else if (id == R.id.iv_capture_album) {
            startActivityForResult(new Intent(this, CaptureHistoryActivity.class), 1);
        } else if (id == R.id.iv_capture) {
            Logger.d("***** capture photo ******");
            // Taps within 3 seconds of the last accepted one are dropped. With the last capture at
            // 8000 ms, a tap at 10000 gives 2000 and is ignored, while one at 11500 gives 3500 and
            // takes a picture.
            long currentTime = System.currentTimeMillis();
            // ignore repeated taps within three seconds
            if (currentTime - lastCaptureTime > 3000) {
                lastCaptureTime = System.currentTimeMillis();
                showLoading();
                String imagePath = PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpeg";
                cameraView.takePicture(imagePath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the album, which returns its pick as "picture_data". Any other
        // successful result is passed to the presenter as a language choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                PictureTransHistory history = data.getParcelableExtra("picture_data");
                Intent intent = new Intent(this, PicturePreviewActivity.class);
                intent.putExtra("PictureTransHistory", history);
                startActivity(intent);
            } else {
                mPresenter.onLanguageChosen(requestCode, data);
            }
        }
    }
}

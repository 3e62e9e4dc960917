/*
 * Lets the user choose between two translation engines, stored in AppPrefs as 1 for the classIII
 * engine and 0 for the standard one. initData reads the saved value and marks the matching row. A
 * click on either row updates the marks first and then saves the new value. Choosing classIII also
 * shows a tips text and a QR image, which is encoded on a background thread and posted to the UI
 * thread when ready.
 */
package com.fenrorex.translate.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.fenrorex.translate.R;
import com.fenrorex.translate.utils.AppPrefs;

public class TranslateEngineSelectActivity extends PhotoTitleActivity implements View.OnClickListener {

    private LinearLayout classIIIEngineLayout;
    private LinearLayout standardEngineLayout;
    private ImageView classIIISelectedIcon;
    private ImageView standardSelectedIcon;
    private TextView classIIITipsText;
    private ImageView classIIIQrView;


    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_translate_engine_select;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The shared header's second right icon is hidden, and the back arrow is wired by
        // setHeaderTitle.
        findViewById(R.id.picture_tans_header_right_icon_two).setVisibility(View.GONE);
        setHeaderTitle(getString(R.string.picture_selected_translate_engine));

        classIIIEngineLayout = (LinearLayout) findViewById(R.id.ll_engine_classiii);
        standardEngineLayout = (LinearLayout) findViewById(R.id.ll_engine_standard);

        classIIISelectedIcon = (ImageView) findViewById(R.id.iv_classiii_engine_selected);
        standardSelectedIcon = (ImageView) findViewById(R.id.iv_standard_engine_selected);

        classIIITipsText = (TextView) findViewById(R.id.tv_selected_classiii_tips);
        classIIIQrView = (ImageView) findViewById(R.id.iv_selected_classiii_qr);

        classIIIEngineLayout.setOnClickListener(this);
        standardEngineLayout.setOnClickListener(this);

        int engine = AppPrefs.getTranslateEngine(this);

        updateEngineSelection(engine);

        loadQrCode();
    }

    private void loadQrCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encoding runs off the UI thread; the bitmap is set even while the QR view is
                // hidden, so switching to classIII later shows it at once if encoding has
                // finished.
                final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(" https://translate-engine.example", 200);
                TranslateEngineSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classIIIQrView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_engine_classiii) {
            updateEngineSelection(1);
            saveEngine(1);
        } else if (id == R.id.ll_engine_standard) {
            updateEngineSelection(0);

            saveEngine(0);
        }
    }

    private void updateEngineSelection(int engine) {
        // Only 1 and 0 are handled; any other stored value leaves every view as the layout
        // declares it.
        if (engine == 1) {
            classIIISelectedIcon.setVisibility(View.VISIBLE);
            standardSelectedIcon.setVisibility(View.GONE);
            classIIITipsText.setVisibility(View.VISIBLE);
            classIIIQrView.setVisibility(View.VISIBLE);
        } else if (engine == 0) {
            classIIISelectedIcon.setVisibility(View.GONE);
            standardSelectedIcon.setVisibility(View.VISIBLE);
            classIIITipsText.setVisibility(View.GONE);
            classIIIQrView.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the choice through AppPrefs, the same store that initData reads on the next launch
     * of this screen.
     */
    private void saveEngine(int engine) {
        AppPrefs.setTranslateEngine(this, engine);

    }

}

/*
 * Deletes the CSV directory tree on a button press. clearCsvFiles runs the recursive delete on the
 * shared common executor and then posts a success toast to the UI thread. deleteRecursively
 * reports each removed file and directory to the media scanner through notifyMediaScanner, so the
 * scanner can update its listings.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.StoragePaths;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.ToastHelper;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.audio.MediaScanHelper;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.thread.ThreadPoolManager;

import java.io.File;

public class MainSettingStorageClearCSVActivity extends BaseActivity {

    TextView clearButton;
    TextView titleView;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        StatusBarUtils.setTranslucent(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.black);

        super.onCreate(savedInstanceState);

        LinearLayout titlebar = (LinearLayout) findViewById(R.id.title_layout);
        StatusBarUtils.setTitleBarPadding(this, titlebar);

        clearButton = (TextView) findViewById(R.id.click_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCsvFiles();
            }
        });

        titleView = findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.settings_storage_clear_log));

        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        clearButton.requestFocus();
    }

    private void clearCsvFiles() {

        ThreadPoolManager.Companion.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override public void run() {
                String root = StoragePaths.CSV_PATH;
                File file = new File(root);
                // The toast below is posted once the walk finishes, whether or not each individual
                // delete succeeded.
                deleteRecursively(file);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.getInstance(MainSettingStorageClearCSVActivity.this)
                                .showMessage(getString(R.string.clear_csv_success));
                    }
                });
            }
        });
    }

    /**
     * Wraps the path in a media-scan intent with a file URI, hands it to MediaScanHelper, then
     * logs the path. Callers invoke it after deleting, so the scan sees the entry as gone.
     */
    private void notifyMediaScanner(Context context, File file) {

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        MediaScanHelper.INSTANCE.scanFile(context, intent);

        Logger.info("refresh sdcard file : " + file.getAbsolutePath());
    }

    /**
     * Children are deleted before their parent, since a non-empty directory cannot be deleted. A
     * directory with no listable children is still deleted here. Every file and directory reached
     * is passed to the media scanner, whether or not its delete succeeded.
     */
    private void deleteRecursively(File file) {

        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            notifyMediaScanner(getApplicationContext(), file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    deleteRecursively(files[i]);
                }
            }

            file.delete();
            notifyMediaScanner(getApplicationContext(), file);
        }
    }

    /**
     * Only initContextView does work among these hooks; it returns
     * settings_storage_csv_clear_activity.
     */
    @Override public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle bundle) {

        return R.layout.settings_storage_csv_clear_activity;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}

/*
 * Wipes app data on a button press. clearStorage runs on the shared common executor. It deletes
 * the files under StorageConfig.ROOT_PATH and the FileDirs base directory, then clears the
 * photo-translation, chat/intercom and collection databases. It then restarts the intercom service
 * and resets the font size. Finally it shows a success toast on the UI thread and sends a
 * broadcast announcing the deletion.
 */
package com.fenrorex.magicpen.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;
import com.fenrorex.bridge.database.CleanChatAndIntercomDbServer;
import com.fenrorex.bridge.database.CleanPhotoTranslateDbServer;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.utils.FontSizeSettings;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.FileDirs;
import com.fenrorex.magicpen.util.MediaScanner;
import com.fenrorex.magicpen.util.ToastHelper;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.config.StorageConfig;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.universal.thread.ThreadPoolManager;

import java.io.File;

public class MainSettingStorageClearActivity extends BaseActivity {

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

        // Obtains the MediaScanner singleton with this activity as its context; this is the only
        // use of it in the file.
        MediaScanner.getInstance(this);
        clearButton = (TextView) findViewById(R.id.click_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStorage();
            }
        });

        titleView = findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.settings_storage_clear_storge));
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Gives the clear button initial focus so key navigation starts on it.
        clearButton.requestFocus();
    }

    /**
     * All the work runs off the main thread, and each press submits another full run to the
     * executor.
     */
    private void clearStorage() {

       ThreadPoolManager.Companion.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override public void run() {
                String root = StorageConfig.ROOT_PATH;
                File file = new File(root);
                // The file trees are removed first, before any database is cleaned.
                deleteRecursively(file);
                FileDirs.removeFile(MainSettingStorageClearActivity.this, FileDirs.getBaseDir());
                CleanPhotoTranslateDbServer.INSTANCE.clean(MainSettingStorageClearActivity.this);
                CleanChatAndIntercomDbServer.INSTANCE.clean(MainSettingStorageClearActivity.this);
                //收藏
                CollectionRepository collectionDB = new CollectionRepository(MainSettingStorageClearActivity.this);
                collectionDB.deleteAll();
                // 清除数据库后重启对讲server
                IIntercomServiceArouter service = (IIntercomServiceArouter) ARouter.getInstance().build("/intercom/restart").navigation();
                service.restartIntercomService(MainSettingStorageClearActivity.this);
                // Resets the stored font size to option 0, the first choice offered by
                // MainSettingsFontSizeActivity.
                FontSizeSettings.getInstance(MainSettingStorageClearActivity.this.getApplicationContext()).setFontSize(0);
                // Toasts must be shown on the UI thread, so the worker posts the success message
                // there.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        ToastHelper.getInstance(MainSettingStorageClearActivity.this).showMessage(getString(R.string.delete_storage_success));
                    }
                });

                // Components listening for this action are told that storage was deleted.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.fenrorex.kazuna.deleteStorageBroadcast");
                MainSettingStorageClearActivity.this.sendBroadcast(intent);
            }
        });
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a non-empty directory. A directory whose listing is null or empty returns early and is
     * left in place. The boolean results of delete are ignored.
     */
    private void deleteRecursively(File file) {

        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            int count = files.length;
            for (int i = 0; i < count; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }
    }

    /**
     * Only initContextView does work among these hooks; it returns
     * settings_storage_clear_activity.
     */
    @Override public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle bundle) {

        return R.layout.settings_storage_clear_activity;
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

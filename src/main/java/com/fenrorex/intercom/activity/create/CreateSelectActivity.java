/*
 * Entry screen that offers two choices. Join opens the code-entry screen with IntercomCreateMode 1
 * straight away. New channel first asks for confirmation in a dialog, then opens the same screen
 * with mode 0. In both cases this screen finishes itself after starting the next one, so Back
 * skips it. It has no presenter and does no async work, so the loading hooks are empty.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.universal.di.component.AppComponent;

/**
 * <pre>
 *     desc   : 创建/加入选择界面
 * </pre>
 */
public class CreateSelectActivity extends IntercomTitleActivity implements View.OnClickListener {
    private TitleBar titleBar;

    /**
     * The status bar is styled white with light-mode icons before the base onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 状态栏设置成白色
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setColor(
                this,
                R.color.color_white
        );
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing on this screen loads asynchronously, so the loading hooks do nothing.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayout titlebar = (LinearLayout) findViewById(R.id.title);
        StatusBarUtils.setTitleBarPadding(this, titlebar);


        // Both choice views send their clicks to onClick, which tells them apart by id.
        findViewById(R.id.new_channel).setOnClickListener(this);
        findViewById(R.id.join_channel).setOnClickListener(this);

        View view = findViewById(R.id.title);
        titleBar = new TitleBar(this, view);
        titleBar.setTitleBar(getString(R.string.title_intercom), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_select_activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than the two choices are ignored.
        if (id == R.id.join_channel) {// 加入
            startJoinMode();
        } else if (id == R.id.new_channel) {// 新对讲
            confirmNewChannel();
        }
    }

    /**
     * 进入密码输入(加入对讲)
     */
    private void startJoinMode() {
        Intent intent = new Intent(CreateSelectActivity.this, CreateIntercomActivity.class);
        // The extra key and values 1 for join and 0 for new are what the next screen receives. A
        // change here has to match whatever reads IntercomCreateMode.
        intent.putExtra("IntercomCreateMode", 1);
        startActivity(intent);
        // Finishing here removes the choice screen from the back stack.
        finish();
    }

    /**
     * 弹出对话框，确认新的频道
     */
    private void confirmNewChannel() {
        DialogBuilder builder = new DialogBuilder(this);
        builder
                .showExitDialog(new CenterDialog.OnCenterItemClickListener() {
                                    @Override
                                    public void OnCenterItemClick(CenterDialog dialog, View view) {
                                        int id = view.getId();
                                        // Only the confirm button starts a new channel. The dialog
                                        // is dismissed before finish so it does not outlive the
                                        // activity.
                                        if (id == R.id.tv_delete_ok) {
                                            Intent intent = new Intent(
                                                    CreateSelectActivity.this,
                                                    CreateIntercomActivity.class
                                            );
                                            intent.putExtra("IntercomCreateMode", 0);
                                            startActivity(intent);
                                            dialog.dismiss();
                                            finish();
                                        } else if (id == R.id.tv_cancel) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, getString(R.string.prompt_confirm_new_channel))
                .show();
    }
}

/*
 * Picker screen with two buttons: text_trans starts TakumiAppActivity, and picture_trans navigates
 * through ARouter to the /phototranslate/main route. Only the intercom key is diverted to the
 * JumpConvDialogHelper key handler; every other key follows normal dispatch.
 */
package com.fenrorex.translate.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.fenrorex.common.Device;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.translate.R;

public class TranslatePickActivityPhoto extends AppCompatActivity implements View.OnClickListener {

    private KeyEventHandler keyHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_pick_fragment);
        keyHandler = new JumpConvDialogHelper(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.text_trans).setOnClickListener(this);
        findViewById(R.id.picture_trans).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.text_trans){
            Intent intent = new Intent(getApplicationContext(), TakumiAppActivity.class);
            startActivity(intent);
        }
        // This is a separate if rather than an else if, but the two ids differ, so at most one
        // branch runs per click.
        if (id == R.id.picture_trans) {
            openPhotoTranslate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This diverts fewer keys than PhotoTitleActivity, which also diverts the A and B keys.
        if (event.getKeyCode() == Device.build().getKEY_INTERCOM()) {
            return  keyHandler.onKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    private void openPhotoTranslate() {
        // The destination is resolved from the ARouter path, so no class reference to the photo
        // screen is needed here.
        ARouter.getInstance().build("/phototranslate/main").navigation();
    }

}

package com.fenrorex.universal.mvp;

import android.content.Intent;

/**
 * The presenter of an MVP screen; the screen's base class forwards its lifecycle here.
 */
public interface IPresenter {

    void initData(Intent intent);

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();
}

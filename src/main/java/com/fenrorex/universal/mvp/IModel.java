package com.fenrorex.universal.mvp;

/**
 * The data side of an MVP screen.
 */
public interface IModel {

    void onDestroy();
}

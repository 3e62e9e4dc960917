/*
 * Marker interface for the offline-packet presenter, adding nothing to IPresenter.
 */
package com.fenrorex.chat.activity.manager;

import com.fenrorex.universal.mvp.IPresenter;

interface OfflinePresenter extends IPresenter {
}

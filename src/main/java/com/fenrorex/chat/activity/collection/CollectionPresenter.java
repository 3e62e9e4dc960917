/*
 * Empty presenter interface for the collection screen, extending IPresenter.
 */
package com.fenrorex.chat.activity.collection;

import com.fenrorex.universal.mvp.IPresenter;

public interface CollectionPresenter extends IPresenter {

}

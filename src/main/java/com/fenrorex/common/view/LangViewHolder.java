/*
 * View holder subclass that passes a null item view to BaseViewHolder.
 */
package com.fenrorex.common.view;

import com.chad.library.adapter.base.BaseViewHolder;

public class LangViewHolder extends BaseViewHolder {


    protected LangViewHolder() {
        super(null);
    }
}

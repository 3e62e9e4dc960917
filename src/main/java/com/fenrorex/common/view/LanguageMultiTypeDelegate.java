/*
 * Multi-type delegate that reports type 0 for every object.
 */
package com.fenrorex.common.view;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

public class LanguageMultiTypeDelegate extends MultiTypeDelegate {
    @Override
    protected int getItemType(Object o) {
        return 0;
    }
}

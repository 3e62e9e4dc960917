/*
 * Wraps a list of KeyConfig entries under the name key; the list is kept by reference and stays
 * null until set.
 */
package com.fenrorex.universal.entity.key;

import java.util.List;

public class KeyBean {
    private List<KeyConfig> key;

    public List<KeyConfig> getKey() {
        return key;
    }

    public void setKey(List<KeyConfig> key) {
        this.key = key;
    }
}

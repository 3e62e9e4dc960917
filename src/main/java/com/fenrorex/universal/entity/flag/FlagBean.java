/*
 * Wraps a list of Flag entries under the name language; the list is kept by reference and is null
 * until set.
 */
package com.fenrorex.universal.entity.flag;

import java.util.List;

public class FlagBean {
    private List<Flag> language;

    public List<Flag> getLanguage() {
        return language;
    }

    public void setLanguage(List<Flag> language) {
        this.language = language;
    }
}

/*
 * Wraps a list of LocalLanguage entries under the name language; the list is kept by reference and
 * stays null until set.
 */
package com.fenrorex.universal.entity.language;

import java.util.List;

public class LocalBean {

    private List<LocalLanguage> language;

    public List<LocalLanguage> getLanguage() {
        return language;
    }

    public void setLanguage(List<LocalLanguage> language) {
        this.language = language;
    }

}

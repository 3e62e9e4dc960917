/*
 * Pairs a provider number with a list of LanguageISO entries. The provider is 0 and the list null
 * until set, and the getter returns the same list reference it was given.
 */
package com.fenrorex.universal.entity.iso;

import java.util.List;

public class ISOItem {

    private int provider;
    private List<LanguageISO> content;

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public List<LanguageISO> getContent() {
        return content;
    }

    public void setContent(List<LanguageISO> content) {
        this.content = content;
    }

}

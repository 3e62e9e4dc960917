/*
 * Response body holding the list of result items; the list is stored and returned by reference and
 * stays null until set.
 */
package com.fenrorex.universal.entity.config;

import java.util.List;

public class RespondCfgBody {

    public List<RespondCfgItem> getResult() {
        return result;
    }

    public void setResult(List<RespondCfgItem> result) {
        this.result = result;
    }

    private List<RespondCfgItem> result;
}

/*
 * Serializable result of an activation code query, holding a numeric state, a code string and a
 * list of ActivationCodeInfo entries.
 */
package com.fenrorex.magicpen.activation.http.bean;

import java.io.Serializable;
import java.util.List;

public class IsActivation implements Serializable {
    /**
     * ActivationPresenter.activate branches on values 1 through 7; any other value updates
     * nothing.
     */
    private int state;
    private List<ActivationCodeInfo> tclist;
    private String code;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ActivationCodeInfo> getTclist() {
        return tclist;
    }

    public void setTclist(List<ActivationCodeInfo> tclist) {
        this.tclist = tclist;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

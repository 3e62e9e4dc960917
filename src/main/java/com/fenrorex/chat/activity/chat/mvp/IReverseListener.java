/*
 * Callback receiving the MessageBean that a click applies to.
 */
package com.fenrorex.chat.activity.chat.mvp;

import com.fenrorex.chat.entity.MessageBean;

public interface IReverseListener {
    void onClick(MessageBean bean);
}

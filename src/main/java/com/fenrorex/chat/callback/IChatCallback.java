package com.fenrorex.chat.callback;

/**
 * 所有界面展示的通用接口 用于与service界面交互与数据更新
 */
public interface IChatCallback {
}

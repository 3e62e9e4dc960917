/*
 * Events the model sends back to the presenter: a translation error or result, a full history
 * reload, and the start and end of playback of either the source or the translated text.
 */
package com.fenrorex.translate.activity.text;

import com.fenrorex.translate.entity.TextTransHistory;

import java.util.List;

public interface ITextTransCallback {

    void onTransError(int error);

    void onTransResult(TextTransHistory history);

    void onUpdateHistory(List<TextTransHistory> list);

    void onPlayStart(boolean isSrcPlay, TextTransHistory history);

    void onPlayFinish(boolean isSrcPlay, TextTransHistory history);

}

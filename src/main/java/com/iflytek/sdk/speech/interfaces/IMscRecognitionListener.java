package com.iflytek.sdk.speech.interfaces;

public interface IMscRecognitionListener {

	/**
	 * 提供临时结果。
	 * 
	 * @param str
	 *            部分识别结果。
	 */
	void onPartialResults(String str);

	/**
	 * 提供最终识别结果。
	 * 
	 * @param str
	 *            识别结果。
	 */
	void onResults(String str);

	/**
	 * 返回sessionID，便于查询错误原因。
	 * 
	 * @param sessionID 会话ID
	 */
	void onSessionId(String sessionID);

	/**
	 * 发生的异常事件。
	 * 
	 * @param err_code 错误码
	 */
	void onError(int err_code);

}

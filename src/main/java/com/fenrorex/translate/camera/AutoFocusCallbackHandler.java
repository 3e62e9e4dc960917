package com.fenrorex.translate.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Autofocus callback handler.
 */
public final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

	private final static String TAG = AutoFocusCallbackHandler.class.getSimpleName();
	private Handler handler;
	private int message;

	/**
	 * Sets the handler.
	 *
	 * @param autoFocusHandler
	 *            the auto focus handler
	 * @param autoFocusMessage
	 *            the auto focus message
	 */
	public void setAutoFocusHandler(Handler autoFocusHandler, int autoFocusMessage) {
		// onAutoFocus clears the handler after one use, so this must be set again before each
		// focus request.
		this.handler = autoFocusHandler;
		this.message = autoFocusMessage;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			// The int goes in as the message's what and the boxed success as its obj.
			Message message = handler.obtainMessage(this.message, success);
			// deliver the result once, 1.5 s later, then drop the handler
			handler.sendMessageDelayed(message, 1500L);
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}

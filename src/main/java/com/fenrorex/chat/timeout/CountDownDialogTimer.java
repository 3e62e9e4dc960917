/*
 * Countdown timer tied to a TextDialog for the final ten seconds of a countdown. onTick logs every
 * ten whole seconds and reaches for the dialog once ten or fewer seconds remain. dismiss stops the
 * timer and then hides the dialog.
 */
package com.fenrorex.chat.timeout;

import android.os.CountDownTimer;

import com.fenrorex.logger.Logger;

public class CountDownDialogTimer extends CountDownTimer {
    /**
     * Lifecycle labels for the timer; the methods here assign FINISH and CANCEL only to local
     * variables.
     */
    public enum TimerState {
        NONE,
        START,
        SHOW,
        CANCEL,
        PAUSE,
        FINISH
    }
    private TextDialog dialog = null;

    public interface TimerListener{
    }


    private TimerListener listener = null;

    protected CountDownDialogTimer() {
        super(0L, 0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Logs when the remaining whole seconds are a multiple of ten: 30999 ms gives 30 and is
        // logged, 25000 ms gives 25 and is not.
        if(millisUntilFinished /1000%10 ==0)
        {
            Logger.log(new StringBuilder().append("countdownTimer onTick:").append(millisUntilFinished /1000).toString());
        }
        // Integer division truncates, so 10999 ms gives 10 and the dialog branch starts with
        // almost 11 seconds left.
        int second = Long.valueOf(millisUntilFinished / 1000).intValue();
        if (dialog != null && second <= 10) {
            if (!dialog.isShowing()) {
                Logger.print(new StringBuilder().append(" onTick state show:").toString());
                dialog.getContentView();
                throw null;
            } else {
                dialog.getContentView();
                throw null;
            }
        }
    }

    @Override
    public void onFinish() {
        TimerState state = TimerState.FINISH;
        if (listener != null) {
            dialog.getContentView();
            throw null;
        }
    }

    public void dismiss()
    {
        // The timer is cancelled first, so no later tick reaches the dialog after it is hidden.
        cancelTimer();
        // Only a dialog that exists and is showing is dismissed.
        if (null != dialog && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void cancelTimer()
    {
        this.cancel();
        TimerState state = TimerState.CANCEL;
    }
}

package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (not served): a seek bar whose range and progress are set through
 * its config builder and whose listener hears each change of progress and the progress when the
 * finger lifts.
 */
public class BubbleSeekBar extends SeekBar {

    private final BubbleConfigBuilder configBuilder = new BubbleConfigBuilder(this);
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    void config(float min, float max, float progress) {
        setMin((int) min);
        setMax((int) max);
        setProgress((int) progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        listener = onProgressChangedListener;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(progress, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), getProgress());
                    listener.getProgressOnFinally(getProgress(), getProgress());
                }
            }
        });
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}

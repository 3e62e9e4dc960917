package com.xw.repo;

/**
 * Stand-in for BubbleSeekBar's config builder (not served): range and progress, applied to the bar
 * by build().
 */
public class BubbleConfigBuilder {

    private final BubbleSeekBar bar;
    private float min;
    private float max = 100;
    private float progress;

    BubbleConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public void build() {
        bar.config(min, max, progress);
    }
}

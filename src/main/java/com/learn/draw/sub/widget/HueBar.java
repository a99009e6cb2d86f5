package com.learn.draw.sub.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;

/**
 * The colour picker's hue bar: a SeekBar from 0 to max whose track shows the hue gradient. The
 * bar runs opposite to hue (progress = max - hue), so the gradient is laid right to left.
 */
public class HueBar {

    private final SeekBar seekBar;
    private final int padding;

    public HueBar(View hue, int max, SeekBar.OnSeekBarChangeListener listener, int padding) {
        this.seekBar = (SeekBar) hue;
        this.padding = padding;
        seekBar.setMax(max);
        seekBar.setPadding(padding, 0, padding, 0);
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress));
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * colors[0] is hue 0, the last one hue 360: the first colour goes to the right end.
     */
    public void setColors(int[] colors) {
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        track.setCornerRadius(padding);
        seekBar.setProgressDrawable(track);
    }
}

/*
 * Combines a color spectrum view, a hue slider driven through HueBar, a tinted thumb image and a
 * two-part preview into a color selector. Colors reported by the spectrum through onColorChanged
 * become the current color, which is shown in the preview's right half and passed to an optional
 * listener. Hue drags update the shared hsv array and push it to the spectrum. setPrevColor and
 * setCurrentColor seed this state, the reset button returns to defaultColor, and on detach the
 * current color becomes the preview's history color.
 */
package com.learn.draw.sub.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.learn.draw.sub.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import x3.ColorPickListener;
import util.RangeMapper;

public class ColorPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener, ColorPickListener, View.OnClickListener {

    // HSV components of the selected color
    private final float[] hsv = new float[3];
    /**
     * Scratch array for the thumb tint, refilled each time it is used.
     */
    private final float[] tmpHsv = new float[3];
    private ColorSpectrumView spectrumView;
    private ColorPickPreView prePreView;
    private ImageView thumbView;
    HueBar hueBar;
    /**
     * The thumb's translation range in pixels: 3dp at the start, and at the end 316dp minus 26dp,
     * 3dp and 40dp.
     */
    private int thumbMinX;
    private int thumbMaxX;
    private int currentColor;
    private ColorPickListener listener;
    private int defaultColor;
    private int color;
    /**
     * Set on the first gain of window focus, so onWindowFocusChanged positions the thumb only
     * once.
     */
    private boolean hasLaidOut;

    public ColorPicker(Context context) {
        super(context);
        initViews();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Public constructor for the color picker view.
     */
    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.color_picker, this);
        spectrumView = findViewById(R.id.colorSpectrum);
        prePreView = findViewById(R.id.pre_color);
        findViewById(R.id.color_reset).setOnClickListener(this);
        findViewById(R.id.color_straw).setOnClickListener(this);
        int pd = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        hueBar = new HueBar(findViewById(R.id.hue), 360, this, pd);
        thumbView = findViewById(R.id.color_thumb);
        spectrumView.setOnColorChangeListener(this);
        thumbMinX = getResources().getDimensionPixelSize(R.dimen.dimen_3dp);
        thumbMaxX = getResources().getDimensionPixelSize(R.dimen.dimen_316dp)
                - getResources().getDimensionPixelSize(R.dimen.dimen_26dp) - thumbMinX
                - getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
    }

    /**
     * The bar runs in reverse hue order, with progress = (max - hue) % max. Hue 90 gives 270, and
     * hue 0 gives 360 % 360 = 0. onProgressChanged turns it back with 360 - progress.
     */
    private void syncHueFromHsv() {
        hueBar.setProgress((hueBar.getMax() - hsv[0]) % hueBar.getMax());
        updateHueGradient();
        updateColorPreview();
    }

    private void updateColorPreview() {
        spectrumView.setColor(hsv);
        // The thumb is tinted with the pure hue at full saturation and value, whatever saturation
        // and value were picked in the spectrum.
        Arrays.fill(tmpHsv, 1f);
        tmpHsv[0] = hsv[0];
        thumbView.setColorFilter(Color.HSVToColor(tmpHsv));
    }

    private void updateThumbPosition() {
        thumbView.setTranslationX((float) RangeMapper.map(hueBar.getProgress(), 0.0, hueBar.getMax(), thumbMinX, thumbMaxX));
    }

    /**
     * Builds seven stops at hues 0, 60, ..., 360 with full saturation and value. The first and
     * last stops are both red, so the gradient closes the hue circle.
     */
    private void updateHueGradient() {
        float[] hsv = new float[3];
        Arrays.fill(hsv, 1f);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            hsv[0] = 60f * i;
            colors[i] = Color.HSVToColor(hsv);
        }
        hueBar.setColors(colors);
    }

    @Override
    public void onColorChanged(int color) {
        // getColor returns this value. The spectrum reports every change here: a touch, a hue drag
        // and setCurrentColor/setPrevColor (through setColor/setIndicatorHsv).
        currentColor = color;
        prePreView.setCurColor(color);
        if (listener != null) {
            listener.onColorChanged(color);
        }

    }

    /**
     * Straw requests from this view's own button are forwarded in onClick; this callback does
     * nothing.
     */
    @Override
    public void onStrawRequested() {
    }

    public int getColor() {
        return currentColor;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.color_reset) {
            // MobclickAgent.onEvent records a named analytics event before each button's action
            // runs.
            MobclickAgent.onEvent(getContext(), "color_pick_reset");
            setCurrentColor(defaultColor);
        } else if (id == R.id.color_straw) {
            MobclickAgent.onEvent(getContext(), "color_pick_straw");
            if (listener != null) {
                listener.onStrawRequested();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes the last picked color the history color; setPreColor also sets the preview's
        // current half to the same color.
        prePreView.setPreColor(currentColor);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // With progress 270 the hue becomes 360 - 270 = 90, and saturation and value keep
            // their earlier values in hsv.
            hsv[0] = 360f - hueBar.getProgress();
            color = Color.HSVToColor(hsv);
            thumbView.setTranslationX((float) RangeMapper.map(progress, 0.0, hueBar.getMax(), thumbMinX, thumbMaxX));
            updateColorPreview();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasLaidOut) {
            hasLaidOut = true;
            updateThumbPosition();
        }
    }

    /**
     * Sets the current color of the picker.
     */
    public void setCurrentColor(int color) {
        prePreView.setCurColor(color);
        this.color = color;
        Color.colorToHSV(color, hsv);
        spectrumView.setIndicatorHsv(hsv);
        syncHueFromHsv();
        // Placing the thumb needs a measured width. Before the first layout, the code waits for a
        // layout pass with a nonzero width and then removes the listener, so the thumb is placed
        // only once.
        if (getWidth() > 0) {
            updateThumbPosition();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        updateThumbPosition();
                    }
                }
            });
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setIndicatorCircleOnly(boolean circleOnly) {
        this.spectrumView.setIndicatorCircleOnly(circleOnly);
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the previous color of the picker and makes it the current one (red if none is set).
     */
    public void setPrevColor(int color) {
        prePreView.setPreColor(color);
        // The history half keeps the raw value, but 0, which is fully transparent, is replaced by
        // red for the working color, so the hue and the preview start from a visible color.
        if (color == 0) {
            color = Color.RED;
        }
        prePreView.setCurColor(color);
        this.color = color;
        currentColor = color;
        Color.colorToHSV(color, hsv);
        syncHueFromHsv();
        if (getWidth() > 0) {
            updateThumbPosition();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        updateThumbPosition();
                    }
                }
            });
        }
    }


}

package com.learn.draw.sub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.learn.draw.sub.R;

import x3.ColorPickListener;

/**
 * The picker's saturation/value square for one hue: saturation grows to the right, value to the
 * top. It works on the caller's HSV array (setColor/setIndicatorHsv keep a reference to it), so a
 * touch writes saturation and value straight into that array, and every change is reported to the
 * listener as the resulting colour.
 */
public class ColorSpectrumView extends View {

    private float[] hsv = {0f, 1f, 1f};
    private final float[] hueOnly = {0f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float indicatorRadius;
    private boolean circleOnly;
    private ColorPickListener listener;

    public ColorSpectrumView(Context context) {
        this(context, null);
    }

    public ColorSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorRadius = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        indicatorPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_2dp));
    }

    public void setOnColorChangeListener(ColorPickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the square for hsv's hue with the indicator at its saturation and value.
     */
    public void setColor(float[] hsv) {
        this.hsv = hsv;
        invalidate();
        notifyColor();
    }

    public void setIndicatorHsv(float[] hsv) {
        setColor(hsv);
    }

    /**
     * true: the indicator is a plain ring; false: a ring filled with the picked colour.
     */
    public void setIndicatorCircleOnly(boolean circleOnly) {
        this.circleOnly = circleOnly;
        invalidate();
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        hueOnly[0] = hsv[0];
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(hueOnly), Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        paint.setShader(null);

        float x = hsv[1] * w;
        float y = (1f - hsv[2]) * h;
        if (!circleOnly) {
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawCircle(x, y, indicatorRadius, indicatorPaint);
        }
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, indicatorRadius, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        hsv[1] = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        hsv[2] = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
        invalidate();
        notifyColor();
        return true;
    }
}

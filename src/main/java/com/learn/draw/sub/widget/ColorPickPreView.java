/*
 * Draws a horizontal pill split at the middle: the left half shows the previous color and the
 * right half shows the current color. Each half is a circle at its outer end plus a rectangle that
 * reaches the center line. A color whose weighted luminance is above a threshold gets a thin gray
 * outline drawn around its half.
 */
package com.learn.draw.sub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.learn.draw.sub.R;

public class ColorPickPreView extends View {

    /**
     * 当前颜色
     */
    private int curColor;

    /**
     * 历史颜色
     */
    private int preColor;

    /**
     * Outline thickness in pixels, read from the 1dp dimension.
     */
    private int borderWidth;

    private Paint paint;

    public ColorPickPreView(Context context) {
        this(context, null);
    }

    public ColorPickPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.dimen_1dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the view height; it is both the end-cap radius and the x where the left rectangle
        // starts.
        float radius = canvas.getHeight() / 2f;
        // very light colors get a gray border so they stay visible
        int y = (Color.red(preColor) * 30 + Color.green(preColor) * 59 + Color.blue(preColor) * 11 + 50) / 100;
        // y is a luma with weights of 30, 59 and 11 percent, rounded by adding 50 before the
        // integer division. White gives (25500 + 50) / 100 = 255, which is above 217, so it gets
        // an outline. Pure red gives (7650 + 50) / 100 = 77 and is drawn without one.
        if (y > 217) {
            // The gray shape is drawn at full size first, and the color is then drawn inset by
            // borderWidth on top, so only a gray ring stays visible.
            paint.setColor(0xFFD9D9D9);
            canvas.drawCircle(radius, radius, radius, paint);
            // canvas.getWidth() / 2 is integer division, so for an odd width the two halves meet
            // at the lower pixel.
            canvas.drawRect(radius, 0, canvas.getWidth() / 2, canvas.getHeight(), paint);
            paint.setColor(preColor);
            canvas.drawCircle(radius, radius, radius - borderWidth, paint);
            canvas.drawRect(radius, borderWidth, canvas.getWidth() / 2, canvas.getHeight() - borderWidth, paint);
        } else {
            paint.setColor(preColor);
            canvas.drawCircle(radius, radius, radius, paint);
            canvas.drawRect(radius, 0, canvas.getWidth() / 2, canvas.getHeight(), paint);
        }
        // Applies the same test and drawing to the current color, mirrored onto the right half
        // with its cap centered at the width minus the radius.
        y = (Color.red(curColor) * 30 + Color.green(curColor) * 59 + Color.blue(curColor) * 11 + 50) / 100;
        if (y > 217) {
            paint.setColor(0xFFD9D9D9);
            canvas.drawCircle(canvas.getWidth() - radius, radius, radius, paint);
            canvas.drawRect(canvas.getWidth() / 2, 0, canvas.getWidth() - radius, canvas.getHeight(), paint);
            paint.setColor(curColor);
            canvas.drawCircle(canvas.getWidth() - radius, radius, radius - borderWidth, paint);
            canvas.drawRect(canvas.getWidth() / 2, borderWidth, canvas.getWidth() - radius, canvas.getHeight() - borderWidth, paint);
        } else {
            paint.setColor(curColor);
            canvas.drawCircle(canvas.getWidth() - radius, radius, radius, paint);
            canvas.drawRect(canvas.getWidth() / 2, 0, canvas.getWidth() - radius, canvas.getHeight(), paint);
        }
    }

    public void setCurColor(int curColor) {
        this.curColor = curColor;
        invalidate();
    }

    /**
     * Setting the history color also resets the current half to it, so both halves show one color
     * until setCurColor is called.
     */
    public void setPreColor(int preColor) {
        this.preColor = preColor;
        curColor = preColor;
        invalidate();
    }


}

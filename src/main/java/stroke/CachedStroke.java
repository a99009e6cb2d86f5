package stroke;

import android.graphics.Bitmap;

/**
 * A cropped piece of a layer and where it sits: a history step of the painting, a bucket fill or
 * one area of the line art (AreaMap). Eraser steps are replayed with DST_OUT.
 */
public class CachedStroke {
    private final float x;
    private final float y;
    private final Bitmap bitmap;
    private final boolean eraser;

    public CachedStroke(float x, float y, Bitmap bitmap, boolean eraser) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
        this.eraser = eraser;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isEraser() {
        return eraser;
    }
}

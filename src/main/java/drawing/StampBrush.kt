package drawing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import app.ImageTinter
import com.learn.draw.sub.R

/**
 * A brush that stamps a texture (the drawable [getIconRes]) tinted with the stroke colour. Sizes
 * grow with [getSizeFactor], the brush size in pixels on the layer drawn on.
 */
abstract class StampBrush(context: Context) : Brush(context) {
    private var texture: Bitmap? = null
    private var textureSrc = Rect()
    lateinit var textureBitmap: Bitmap
    val textureRect = RectF()

    abstract fun getIconRes(): Int

    override fun setupPaint() {
        super.setupPaint()
        texture = BitmapFactory.decodeResource(context.resources, getIconRes())
        textureSrc = Rect(0, 0, texture!!.width, texture!!.height)
    }

    override fun changeColor(value: Int) {
        super.changeColor(value)
        // tint keeps each texture pixel's alpha and takes the colour's RGB.
        textureBitmap = ImageTinter.tint(texture!!.copy(Bitmap.Config.ARGB_8888, true), value)
    }

    /** The part of the texture stamped: all of it. */
    fun textureSource(): Rect? = textureSrc

    /** The stamp's radius factor; a stamp's half side is textureRadius() * getSpacing() * pressure. */
    open fun textureRadius() = 1f

    /** The step and jitter unit, as a part of the brush size. */
    open fun supportTextureRadius() = 0.15f

    /** The stamp's half side as a part of the brush size. */
    open fun getSpacing() = getSizeFactor() * 0.3f

    override fun getSizeFactor() = context.resources.getDimension(R.dimen.dimen_20dp) * super.getSizeFactor()

    override fun getStepSize() = supportTextureRadius() * getSizeFactor()

    override fun drawPoint(canvas: Canvas, x: Float, y: Float, pressure: Float) {
        val s = textureRadius() * getSpacing() * pressure
        textureRect.set(x - s, y - s, x + s, y + s)
        canvas.drawBitmap(textureBitmap, textureSource(), textureRect, null)
        expendDirtyArea(x, y, s)
    }
}

/*
 * Draws a pen icon from stacked bitmap layers chosen by a PenEnum entry: a bottom body, a
 * recolourable colour mask, an optional multicolour layer and a top overlay. The entry comes from
 * the penName XML attribute in initAttributes or from setPenEnum, and both paths end in
 * loadBitmaps. The single-Context constructor loads nothing until setPenEnum is called. Selection
 * is shown through progress, where 1 is the lowered, grey-tinted, dimmed pose and 0 the raised
 * pose in the pen's colour. animateSelection moves progress between those ends, and onDraw reads
 * progress, isSelected and the animator state on every frame.
 */
package com.learn.draw.sub.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.learn.draw.sub.R

class PenView : View {
    /**
     * When this is null or has no bottom layer, onDraw draws nothing, because every layer is drawn
     * inside the bottomBitmap block.
     */
    var mPenEnum: PenEnum? = null
    private var bottomBitmap: Bitmap? = null
    private var topBitmap: Bitmap? = null
    /**
     * tintCanvas draws into tintBitmap, a mutable copy of the colour mask, so onDraw can recolour
     * the mask in place before each use.
     */
    private var tintCanvas: Canvas? = null
    private var tintBitmap: Bitmap? = null
    private var colorfulBitmap: Bitmap? = null


    /**
     * Assigning a colour also leaves multicolour mode, so setColorful must be called after any
     * colour change, not before.
     */
    var color: Int = Color.BLACK
        set(value) {
            field = value
            colorful = false
            postInvalidate()
        }

    private var colorful = false

    private var animator: ObjectAnimator? = null
    var unSelectedColor: Int = Color.argb(255, 129, 129, 129)

    /**
     * The name matches the property ObjectAnimator drives in animateSelection, so every animation
     * frame goes through this setter and redraws.
     */
    var progress: Float = 1F
        set(value) {
            field = value
            postInvalidate()
        }

    private val matrix = Matrix()
    /**
     * This is the vertical drop in pixels for the unselected pose. Property initialisers run
     * before the secondary constructor bodies, so initAttributes can already use it.
     */
    private val offset = resources.getDimensionPixelSize(R.dimen.dimen_7dp).toFloat()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr);
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // Assigning through the setter also resets colorful.
        color = Color.BLACK
        context?.obtainStyledAttributes(attrs, R.styleable.PenView, defStyleAttr, 0)
            ?.let { typedArray ->
                for (i in 0 until typedArray.indexCount) {
                    val index = typedArray.getIndex(i)
                    if (index == R.styleable.PenView_initColor)
                        color = typedArray.getColor(typedArray.getIndex(i), Color.BLACK)
                    else if (index == R.styleable.PenView_penName)
                        // A missing penName value is looked up as an empty string.
                        mPenEnum = PenEnum[typedArray.getString(typedArray.getIndex(i)) ?: ""]
                }
                // The TypedArray must not be read after it is recycled.
                typedArray.recycle()
            }
        loadBitmaps()
    }

    private fun loadBitmaps() {
        mPenEnum?.bottomResId?.let { resId ->
            bottomBitmap = BitmapFactory.decodeResource(resources, resId)
        }

        mPenEnum?.topResId?.let { resId ->
            topBitmap = BitmapFactory.decodeResource(resources, resId)
        }

        mPenEnum?.colorResId?.let { resId ->
            val bitmap = BitmapFactory.decodeResource(resources, resId)
            // The decoded resource may be immutable, so it is copied onto a new ARGB_8888 bitmap
            // that tintCanvas can later repaint with SRC_IN, which keeps each pixel's alpha and
            // replaces its colour.
            tintBitmap = Bitmap.createBitmap(
                bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
            )
            tintCanvas = Canvas(tintBitmap!!)
            tintCanvas!!.drawBitmap(bitmap, 0F, 0F, null)
        }

        mPenEnum?.colorfulResId?.let { resId ->
            colorfulBitmap =  BitmapFactory.decodeResource(resources, resId)
        }
    }

    /**
     * isSelected changes at once, but progress moves gradually. Any running animation is
     * cancelled, and the new one starts from the current progress, so a reversal mid-way continues
     * from where the pen is.
     */
    fun animateSelection(selected: Boolean) {
        isSelected = selected
        animator?.let { animator ->
            if (animator.isRunning)
                animator.cancel()
        }

        animator = ObjectAnimator.ofFloat(
            this,
            "progress",
            progress,
            if (selected) 0F else 1F
        )
        // The animation runs for 350 ms, and the interpolator slows the movement towards its end.
        animator?.interpolator = DecelerateInterpolator(2f)
        animator?.duration = 350
        animator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The scale is uniform so the bitmap fills the view width. For example, a 240 px bitmap in
        // a 120 px view is drawn at 0.5. Every later layer reuses this matrix, so the layers stay
        // aligned.
        bottomBitmap?.let { bitmap ->
            matrix.setScale(
                width.toFloat() / bitmap.width,
                width.toFloat() / bitmap.width,
            )
            // While animating, the drop follows progress: progress 0.4 with a 20 px offset moves
            // the layers 8 px down. When idle or never animated, only unselected pens drop by the
            // full offset.
            animator?.let { animator ->
                if (animator.isRunning)
                    matrix.postTranslate(0f, progress * offset)
                else {
                    if (!isSelected)
                        matrix.postTranslate(0f, offset)
                }
            } ?: let {
                if (!isSelected)
                    matrix.postTranslate(0f, offset)
            }
            canvas.drawBitmap(bitmap, matrix, null)
            // This branch covers the unselected pose and any running animation. The else branch
            // covers the idle selected pose.
            if (!isSelected || animator?.isRunning == true) {
                if (animator?.isRunning == true && !colorful && tintBitmap != null) {
                    // blend from the unselected colour to the pen colour as progress goes from 1 to 0
                    val cR = Color.red(unSelectedColor) * progress + Color.red(color) * (1 - progress)
                    val cG = Color.green(unSelectedColor) * progress + Color.green(color) * (1 - progress)
                    val cB = Color.blue(unSelectedColor) * progress + Color.blue(color) * (1 - progress)
                    // Each channel blends the same way. For example, unselected red 129 and pen
                    // red 255 at progress 0.5 give 192.
                    tintCanvas?.drawColor(Color.argb(255, cR.toInt(), cG.toInt(), cB.toInt()), PorterDuff.Mode.SRC_IN)
                    canvas.drawBitmap(tintBitmap!!, matrix, null)
                } else {
                    // Without a colour mask, the multicolour bitmap stands in as the base.
                    if (tintBitmap != null) {
                        tintCanvas?.drawColor(unSelectedColor, PorterDuff.Mode.SRC_IN)
                        canvas.drawBitmap(tintBitmap!!, matrix, null)
                    } else colorfulBitmap?.let {
                        canvas.drawBitmap(it, matrix, null)
                    }
                    // The selected look fades in over the base. Alpha rises from 0 at progress 1
                    // to 255 at progress 0, so progress 0.25 gives 191.
                    if (animator?.isRunning == true) {
                        val paint = Paint().apply {
                            alpha = ((1F - progress) * 255).toInt()
                        }
                        // Non-colourful pens with a mask already got the blended tint above, so
                        // here only mask-less pens redraw the bottom bitmap.
                        if (colorful) {
                            if (colorfulBitmap != null && tintBitmap != null) {
                                canvas.drawBitmap(colorfulBitmap!!, matrix, paint)
                            } else {
                                canvas.drawBitmap(bitmap, matrix, paint)
                            }
                        } else if (tintBitmap == null) {
                            canvas.drawBitmap(bitmap, matrix, paint)
                        }
                    }
                }
            } else {
                // In the idle selected pose, the multicolour layer needs both bitmaps present, and
                // a plain pen is tinted in color.
                if (colorful) {
                    if (colorfulBitmap != null && tintBitmap != null) {
                        canvas.drawBitmap(colorfulBitmap!!, matrix, null)
                    }
                } else {
                    if (tintBitmap != null) {
                        tintCanvas?.drawColor(color, PorterDuff.Mode.SRC_IN)
                        canvas.drawBitmap(tintBitmap!!, matrix, null)
                    }
                }
            }
            // The top layer is drawn after the tint, so it sits above it and is not recoloured.
            topBitmap?.let {
                canvas.drawBitmap(it, matrix, null)
            }
            // The veil covers the whole canvas with alpha 189 times progress while animating. The
            // fixed idle colour matches the animated value at progress 1.
            if (animator?.isRunning == true) {
                canvas.drawColor(Color.argb((189 * progress).toInt(), 31, 31, 31))
            } else {
                if (!isSelected) {
                    canvas.drawColor(0xBD1F1F1F.toInt())
                }
            }
        }
    }

    /**
     * This ignores the parent's constraints and always reports the pen_width by pen_height
     * resources.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            resources.getDimensionPixelSize(R.dimen.pen_width),
            resources.getDimensionPixelSize(R.dimen.pen_height)
        )
    }

    fun setColorful() {
        colorful = true
        postInvalidate()
    }

    /**
     * Every layer is dropped before reloading, so no bitmap from the previous entry survives when
     * the new entry lacks that layer. The pen returns to the unselected pose without animation.
     * invalidate must run on the UI thread.
     */
    fun setPenEnum(penName: String) {
        bottomBitmap = null
        topBitmap = null
        tintBitmap = null
        colorfulBitmap = null
        tintCanvas = null
        this.mPenEnum = PenEnum.get(penName)
        loadBitmaps()
        isSelected = false
        invalidate()
    }
}

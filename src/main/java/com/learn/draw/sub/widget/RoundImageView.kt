/*
 * Shows bitmaps with rounded corners by wrapping each bitmap passed to setImageBitmap in an
 * anti-aliased RoundedBitmapDrawable with the dimen_8dp radius. A null bitmap is ignored, so the
 * previous image stays. Images set as drawables or resources are not rounded.
 */
package com.learn.draw.sub.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.learn.draw.sub.R

class RoundImageView : AppCompatImageView {
    private var cornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_8dp).toFloat()
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setImageBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            val drawable = RoundedBitmapDrawableFactory.create(resources, it)
            drawable.cornerRadius = cornerRadius
            drawable.setAntiAlias(true)
            super.setImageDrawable(drawable)
        }
    }
}

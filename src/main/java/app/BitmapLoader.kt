package app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.caverock.androidsvg.SVG

object BitmapLoader {
    /**
     * Renders SVG text into a w x h bitmap, scaled to fit and centred (transparent around it).
     * Null for missing or unparsable SVG text or an empty size.
     */
    @JvmStatic
    fun svgToBitmap(content: String?, width: Int, height: Int): Bitmap? {
        if (content == null || width <= 0 || height <= 0) return null
        return try {
            val svg = SVG.getFromString(content)
            // A document with its own width/height would be drawn at that size: fit its view box instead
            if (svg.documentViewBox == null && svg.documentWidth > 0 && svg.documentHeight > 0) {
                svg.setDocumentViewBox(0f, 0f, svg.documentWidth, svg.documentHeight)
            }
            svg.setDocumentWidth("100%")
            svg.setDocumentHeight("100%")
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            svg.renderToCanvas(Canvas(bitmap), RectF(0f, 0f, width.toFloat(), height.toFloat()))
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

package com.learn.draw.sub.widget

import com.learn.draw.sub.R
import com.learn.draw.sub.brush.CrayonBrush
import com.learn.draw.sub.brush.EraserBrush
import com.learn.draw.sub.brush.GestureLineBrush
import com.learn.draw.sub.brush.GlowGestureLineBrush
import com.learn.draw.sub.brush.GlowLine2Brush
import com.learn.draw.sub.brush.LineBrush2
import com.learn.draw.sub.brush.MarkerBrush
import com.learn.draw.sub.brush.PathSmoothBrush
import com.learn.draw.sub.brush.PencilBrush

/**
 * The pens of the drawing screen, named by the theme's pen arrays. [clsName] is the brush class
 * PaintingView builds (and the name saved with each stroke); the bucket and the sticker wand are no
 * brush. [type] picks the bottom panel: 1 none, 2 colours, 3 stickers. The drawables are the pen's
 * layers in PenView.
 */
enum class PenEnum(
    val clsName: String,
    val type: Int,
    val bottomResId: Int?,
    val topResId: Int?,
    val colorResId: Int?,
    val colorfulResId: Int?
) {
    Bucket("Bucket", 2, R.drawable.brush_bucket_bottom, null, R.drawable.brush_bucket_color, R.drawable.brush_bucket_rainbow),
    Crayon(CrayonBrush::class.java.name, 2, R.drawable.brush_crayon_bottom, R.drawable.brush_crayon_top, R.drawable.brush_crayon_color, R.drawable.brush_crayon_rainbow),
    Eraser(EraserBrush::class.java.name, 1, R.drawable.brush_easer, null, null, null),
    GestureLine(GestureLineBrush::class.java.name, 2, R.drawable.brush_regular_line_bottom, R.drawable.brush_regular_line_top, R.drawable.brush_regular_line_color, R.drawable.brush_regular_line_rainbow),
    GlowGestureLine(GlowGestureLineBrush::class.java.name, 2, R.drawable.brush_glow_bottom, R.drawable.brush_glow_top, R.drawable.brush_glow_color, R.drawable.brush_glow_rainbow),
    GlowLine2(GlowLine2Brush::class.java.name, 2, R.drawable.brush_glow2_bottom, R.drawable.brush_glow2_top, R.drawable.brush_glow2_color, R.drawable.brush_glow2_rainbow),
    Line2(LineBrush2::class.java.name, 2, R.drawable.brush_line2_bottom, null, R.drawable.brush_line2_color, R.drawable.brush_line2_rainbow),
    Marker(MarkerBrush::class.java.name, 2, R.drawable.brush_marker_bottom, R.drawable.brush_marker_top, R.drawable.brush_marker_color, R.drawable.brush_marker_rainbow),
    PathSmooth(PathSmoothBrush::class.java.name, 2, R.drawable.brush_path_bottom, null, R.drawable.brush_path_color, R.drawable.brush_path_rainbow),
    Pencil(PencilBrush::class.java.name, 2, R.drawable.brush_pencil_bottom, R.drawable.brush_pencil_top, R.drawable.brush_pencil_color, R.drawable.brush_pencil_rainbow),
    Wand("Wand", 3, R.drawable.brush_wand, null, null, null);

    companion object {
        operator fun get(name: String): PenEnum? = values().firstOrNull { it.name == name }
    }
}

package app

import android.content.Context
import drawing.Brush

/**
 * Builds a brush from its class name, as PenEnum.clsName and the saved Action.brushName give it.
 * Names that are no brush class (the bucket and the sticker wand) give null.
 */
object BrushFactory {
    fun createBrush(context: Context, name: String): Brush? {
        val cls = try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            return null
        }
        if (!Brush::class.java.isAssignableFrom(cls)) return null
        val brush = cls.getConstructor(Context::class.java).newInstance(context) as Brush
        brush.prepare()
        return brush
    }
}

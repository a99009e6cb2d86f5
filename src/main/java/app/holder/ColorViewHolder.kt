/*
 * Binds a ColorItemView to either one colour or its multicolour state, stores the given type and
 * puts this holder in the view's tag.
 */
package app.holder

import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.view.ColorItemView

class ColorViewHolder(private val colorItemView: ColorItemView) : RecyclerView.ViewHolder(colorItemView) {

    fun bindColor(colorInt: Int, type: Int) {
        colorItemView.tag = this
        colorItemView.type = type
        colorItemView.setColor(colorInt)
    }

    /**
     * Sets the view's multicolour state instead of a single colour.
     */
    fun bindColorful(type: Int) {
        colorItemView.tag = this
        colorItemView.type = type
        colorItemView.setColorful()
    }
}

/*
 * Backs a RecyclerView colour strip whose first three rows are fixed: row 0 is a colorful item,
 * rows 1 and 2 are the theme's svgLineColor and canvasBg read at construction, and the remaining
 * rows come from the colors array offset by 3. One selectedIndex, counted in rows, drives both the
 * highlight in bindColor and the value getSelectedColor returns. Clicks report through
 * ColorSelectListener, then move the selection and redraw all rows.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.holder.ColorViewHolder
import com.ixtafen.shared_preferences.Prefs
import com.learn.draw.sub.R
import com.learn.draw.sub.view.ColorItemView
import x3.ColorSelectListener

class ColorAdapter(
  private var context: Context,
  private var colors: IntArray,
  private var listener: ColorSelectListener
) : RecyclerView.Adapter<ColorViewHolder>(), View.OnClickListener {

  private var selectedIndex = 0
  private var panelColors = IntArray(2)

  /**
   * Both attributes default to 0 when the theme does not define them, and the TypedArray is
   * recycled right after reading.
   */
  init {
    val typedArray = context.obtainStyledAttributes(
      null, intArrayOf(
        R.attr.svgLineColor, R.attr.canvasBg
      )
    )
    panelColors[0] = typedArray.getColor(0, 0)
    panelColors[1] = typedArray.getColor(1, 0)
    typedArray.recycle()
  }

  fun getSelectedColor(): Int? {
    // Maps the selected row back to a colour, with null for the colorful row; e.g. selectedIndex 4
    // gives colors[1].
    return when (selectedIndex) {
      0 -> null
      1 -> panelColors[0]
      2 -> panelColors[1]
      else -> {
        colors[selectedIndex - 3]
      }
    }
  }

  /**
   * Inverse of selectPosition for non-custom picks: row 1 gives 0 and row 3 gives 2.
   */
  fun getColorIndex(): Int {
    return selectedIndex - 1
  }

  fun bindColor(holder: ColorViewHolder, position: Int) {
    when (position) {
      0 -> {
        holder.bindColorful(if (position == selectedIndex) ColorItemView.typeRect else ColorItemView.typeNone)
      }

      1 -> {
        holder.bindColor(
          panelColors[0],
          if (position == selectedIndex) ColorItemView.typeRect else ColorItemView.typeNone
        )
      }

      2 -> {
        holder.bindColor(
          panelColors[1],
          if (position == selectedIndex) ColorItemView.typeRect else ColorItemView.typeNone
        )
      }

      else -> {
        // Only rows from the colors array use typeBitmap as the selected marker; the fixed rows
        // use typeRect.
        holder.bindColor(
          colors[position - 3],
          if (position == selectedIndex) ColorItemView.typeBitmap else ColorItemView.typeNone
        )
      }
    }
  }

  fun selectPosition(isCustomColor: Boolean, index: Int) {
    // Index 0 selects row 1, and index 2 selects row 3, which is colors[0].
    selectedIndex = if (isCustomColor) 0 else index + 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
    val inflate = ColorItemView(context)
    val dimension = context.resources.getDimensionPixelSize(R.dimen.dimen_36dp)
    inflate.layoutParams = RecyclerView.LayoutParams(dimension, dimension)
    inflate.setOnClickListener(this)
    return ColorViewHolder(inflate)
  }

  fun setColors(colors: IntArray) {
    this.colors = colors
  }

  fun updateCustomColor(color: Int) {
    // Only rows from the colors array can be overwritten; the array is changed in place and
    // nothing is redrawn here.
    if (selectedIndex > 2) {
      colors[selectedIndex - 3] = color
    }
  }

  override fun getItemCount(): Int {
    return colors.size + 3
  }

  override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
    bindColor(holder, position)
  }

  override fun onClick(view: View?) {
    val tag = view?.tag
    if (tag is ColorViewHolder) {
      val position = tag.adapterPosition
      when {
        position == 0 -> listener.onColorfulSelected()
        position == 1 -> listener.onColorSelected(panelColors[0])
        position == 2 -> listener.onColorSelected(panelColors[1])
        // Reached only for rows 3 and up, so clicking the array colour that is already selected
        // reports its array index as a long click instead of selecting it again.
        position == selectedIndex -> listener.onColorLongClick(position - 3)
        else -> {
          if (position == RecyclerView.NO_POSITION) {
            return
          }
          // The tip shows on each new array-colour pick until the "color_panel_tip" preference,
          // which defaults to true, becomes false.
          if (Prefs.getBoolean(context, "color_panel_tip", true)) {
            listener.showColorPanelTip()
          }
          listener.onColorSelected(colors[position - 3]);
        }
      }
      selectedIndex = position
      notifyDataSetChanged()
    }
  }

}

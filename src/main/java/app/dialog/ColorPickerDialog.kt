/*
 * Shows a color-picker popup that edits one slot of a caller-supplied color array. setColorState
 * stores the array reference and the slot and seeds the picker. Each picker change updates
 * selectedColor, and only the sure button writes it back into the array in place and reports
 * action 22. Any other click closes without writing, and the straw closes with action 21.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.ColorPicker
import x3.ColorPickListener

//单独作为一个界面的调色板
@Suppress("MemberVisibilityCanBePrivate")
class ColorPickerDialog(context: Context) : ClickDialog(context)
        , View.OnClickListener, ColorPickListener {

    private var colors: IntArray? = null
    private var colorPicker: ColorPicker
    private var index: Int = 0
    private var selectedColor: Int = 0
    private var defaultColor = Color.BLACK

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_color_picker, null)
        colorPicker = view.findViewById(R.id.color_picker)
        colorPicker.setIndicatorCircleOnly(true)
        colorPicker.setListener(this)
        val button = view.findViewById<View>(R.id.sure)
        button.setOnClickListener(this)
        val width = context.resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        addContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onColorChanged(color: Int) {
        selectedColor = color
    }

    /**
     * The picker's straw reports action 21 and closes without touching colors.
     */
    override fun onStrawRequested() {
        if (clickListener != null) {
            clickListener!!.onDialogAction(21)
        }
        this.dismiss()
    }

    //展示调色板 并选择当前值
    fun setColorState(colors: IntArray?, index: Int, defaultColor: Int): ColorPickerDialog {
        this.colors = colors
        this.index = index
        this.defaultColor = defaultColor
        // A null array gives 0 as the starting color; an index outside the array throws here.
        selectedColor = colors?.get(index) ?: 0
        colorPicker.setPrevColor(selectedColor)
        colorPicker.setDefaultColor(defaultColor)
        return this
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.sure) {
            // Writes into the caller's own array, so the caller sees the new color without a
            // return value; with a null array nothing is written, but 22 is still reported.
            colors?.set(index, selectedColor)
            if (clickListener != null) {
                clickListener!!.onDialogAction(22)
            }
        }
        this.dismiss()
    }

}

/*
 * Shows a confirmation popup that restores the default color palettes. Confirming reads two color
 * arrays from resources. It saves the line colors under the default color type and the coloring
 * colors under the palette color type, then reports action 23. Cancel, or any other click, only
 * closes the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.learn.draw.sub.R
import data.repository.ColorRepository

class ResetColorDialog(context: Context) : ClickDialog(context)
        , View.OnClickListener {

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_reset_color, null)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.reset_confirm).setOnClickListener(this)
        val width = context.resources.getDimensionPixelSize(R.dimen.dimen_316dp)
        addContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))

    }

    override fun onClick(view: View?) {
        // A null view maps to 0, which matches neither button.
        val id = view?.id?:0
        if (id == R.id.reset_confirm) {
            //线框
            val lightLineColors =
                context.resources.obtainTypedArray(R.array.lightLineColors)
            val lightLineColorArr: IntArray = IntArray(lightLineColors.length())
            for(i in 0 until lightLineColors.length()){
                // Entries with no value fall back to black, so the saved array always has the same
                // length as the resource array.
                lightLineColorArr[i] = lightLineColors.getColor(i, Color.BLACK)

            }
            // Recycled only after all reads are done, because the TypedArray can't be used
            // afterwards.
            lightLineColors.recycle()
            //轮廓 保存调色板
            ColorRepository().saveColors(lightLineColorArr, ColorRepository.getDefaultColorType())
            //填充
            val lightColoringColors =
                context.resources.obtainTypedArray(R.array.lightColoringColors)
            val lightColoringColorArr: IntArray = IntArray(lightColoringColors.length())
            for(i in 0 until lightColoringColors.length()){
                lightColoringColorArr[i] = lightColoringColors.getColor(i, Color.BLACK)

            }
            lightColoringColors.recycle()
            //填充色 调色板
            ColorRepository().saveColors(lightColoringColorArr, ColorRepository.getPaletteColorType())

            //恢复
            if (clickListener != null) {
                // Reported only after both saveColors calls have been made.
                clickListener!!.onDialogAction(23)
            }
        }
        this.dismiss()
    }


}

/*
 * Adapter for a RecyclerView of chartlets, with one row per ChartletEnum entry and each row's lock
 * state read from stickerState by position. Binding shows the entry's preId, marks the row at the
 * shared selected position and passes a state value. A click either moves that selection and
 * redraws every row, or hands the position to ChartletListener.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.holder.StickerViewHolder
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.ChartletEnum
import x3.ChartletListener

class ChartletAdapter(
  private var context: Context,
  private var stickerState: BooleanArray,
  private val stickerListener: ChartletListener
) : RecyclerView.Adapter<StickerViewHolder>(), View.OnClickListener {

  /**
   * The selected position lives in the companion, so every adapter instance shares it and it
   * outlives any one of them; it starts at row 0.
   */
  companion object {
    private var sSelectedPosition = 0
    fun getSelectedPosition() = sSelectedPosition
    fun setSelectedPosition(position: Int) {
      sSelectedPosition = position
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
    val inflate = View.inflate(context, R.layout.item_chartlet, null)
    inflate.setOnClickListener(this)
    return StickerViewHolder(inflate)
  }

  override fun getItemCount(): Int {
    return ChartletEnum.values().size
  }

  override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
    bindChartlet(holder, position)
  }

  fun bindChartlet(holder: StickerViewHolder, position: Int) {
    // State is 0 for an unlocked row and otherwise the entry's type, e.g. a locked entry of type 1
    // binds with state 1.
    var state = 0
    if (!stickerState[position])
      state = ChartletEnum.values()[position].type
    holder.bind(
      ChartletEnum.values()[position].preId, position == sSelectedPosition,
      state
    )
  }

  override fun onClick(view: View?) {
    val tag = view?.tag
    if (tag is StickerViewHolder) {
      val position = tag.adapterPosition
      if (position == RecyclerView.NO_POSITION) {
        return
      }
      // Unlocked rows and type 0 rows can be selected. A locked type 1 row goes to
      // onLockedChartletClick, any other locked type asks for a subscription, and neither changes
      // the selection.
      if (stickerState[position]) {
        if (position != sSelectedPosition) {
          sSelectedPosition = position
          notifyDataSetChanged()
        }
      } else if (ChartletEnum.values()[position].type == 0) {
        if (position != sSelectedPosition) {
          sSelectedPosition = position
          notifyDataSetChanged()
        }
      } else if (ChartletEnum.values()[position].type == 1) {
        stickerListener.onLockedChartletClick(position)
      } else {
        stickerListener.onSubscribeRequest()
      }
    }
  }
}

/*
 * Binds one sticker item by setting its image, its selected state, the selection marker and a
 * pricing badge chosen by pricingType.
 */
package app.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.learn.draw.sub.R

class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.img)

    private val selectedView: View = itemView.findViewById(R.id.selected)

    private val stickerStateView: ImageView = itemView.findViewById(R.id.sticker_state)

    fun bind(drawableRes: Int, isSelected: Boolean, pricingType: Int) {
        itemView.tag = this
        imageView.isSelected = isSelected
        imageView.setImageResource(drawableRes)
        // INVISIBLE keeps the marker's layout space, so the item does not shift when selection
        // changes.
        selectedView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        // 0 hides the badge, 1 shows the ad tag and 2 shows the heart tag. Any other value leaves
        // the badge's visibility and image as the previous bind left them.
        when (pricingType) {
            0 -> stickerStateView.visibility = View.INVISIBLE
            1 -> {
                stickerStateView.visibility = View.VISIBLE
                stickerStateView.setImageResource(R.drawable.tag_ic_ad_stickers)
            }
            2 -> {
                stickerStateView.visibility = View.VISIBLE
                stickerStateView.setImageResource(R.drawable.tag_ic_heart_stickers)
            }
        }
    }
}

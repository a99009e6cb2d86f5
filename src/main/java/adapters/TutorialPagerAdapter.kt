/*
 * Supplies the four pages of a tutorial ViewPager, each inflated from item_tutorial and filled by
 * position from parallel arrays of title, description, image and Lottie asset. Each page's
 * LottieAnimationView is kept in animationViews under its position. playAnimationAt uses those
 * slots to start the animation on the shown page and cancel any other that is running. destroyItem
 * cancels a page's animation before it removes the view.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.learn.draw.sub.R

class TutorialPagerAdapter(
  private val inflater: LayoutInflater
) : PagerAdapter() {

  fun playAnimationAt(index: Int) {
    // Null slots for pages not yet built are skipped by the safe calls, and playing only when not
    // already animating keeps a running animation from restarting.
    repeat(count) {
      if (it == index) {
        if (animationViews[it]?.isAnimating == false) {
          animationViews[it]?.playAnimation()
        }
      } else {
        if (animationViews[it]?.isAnimating == true) {
          animationViews[it]?.cancelAnimation()
        }
      }
    }
  }

  override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
    val view = item as View
    // A removed page keeps its slot in animationViews until instantiateItem overwrites it when the
    // page is built again.
    val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.lottie_view)
    lottieAnimationView.cancelAnimation()
    container.removeView(item)
  }

  override fun getCount(): Int {
    return 4
  }

  override fun isViewFromObject(view: View, any: Any): Boolean {
    return view == any
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view = inflater.inflate(R.layout.item_tutorial, container, false)
    val descLayoutParams = view.findViewById<View>(R.id.item_desc2).layoutParams
    val itemDescParams = view.findViewById<View>(R.id.item_desc).layoutParams
    // The casts expect both description views to sit in a LinearLayout, and the 28dp side margins
    // are applied only when both have layout params.
    if (descLayoutParams != null && itemDescParams != null) {
      val dimension = view.resources.getDimensionPixelSize(R.dimen.dimen_28dp)
      (descLayoutParams as LinearLayout.LayoutParams).setMargins(dimension, 0, dimension, 0)
      (itemDescParams as LinearLayout.LayoutParams).setMargins(dimension, 0, dimension, 0)
    }
    // These arrays, the image switch and animationViews each need one entry per page, matching the
    // count of 4.
    val titles = intArrayOf(
      R.string.tutorial_adjust_canvas, R.string.tutorial_ruler,
      R.string.tutorial_area_ctrl,
      R.string.tutorial_sticker
    )
    val descs = intArrayOf(
      R.string.tutorial_adjust_canvas_desc1, R.string.tutorial_ruler_desc,
      R.string.tutorial_area_ctrl_desc,
      R.string.tutorial_sticker_desc
    )
    val animations = arrayOf(
      "lottie/adjust.json", "lottie/ruler.json",
      "lottie/area_ctrl.json", "lottie/wand.json"
    )
    view.findViewById<TextView>(R.id.item_title).setText(titles[position])
    view.findViewById<TextView>(R.id.item_desc).setText(descs[position])
    val imgView = view.findViewById<ImageView>(R.id.item_img)
    when (position) {
      0 -> imgView.setImageResource(R.drawable.tutorial_adjust)
      1 -> imgView.setImageResource(R.drawable.tutorial_ruler)
      2 -> imgView.setImageResource(R.drawable.tutorial_area_ctrl)
      3 -> imgView.setImageResource(R.drawable.tutorial_wand)
    }
    // Only the first page shows the second description view.
    if (position == 0) {
      view.findViewById<View>(R.id.item_desc2).visibility = View.VISIBLE
    }
    val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.lottie_view)
    lottieAnimationView.setAnimation(animations[position])
    animationViews[position] = lottieAnimationView
    // The first page starts its animation as soon as it is built, without waiting for
    // playAnimationAt.
    if (position == 0) {
      lottieAnimationView.playAnimation()
    }
    container.addView(view)
    return view
  }

  /**
   * Declared after the methods but initialised with the instance, so it exists before any of them
   * runs.
   */
  private var animationViews = arrayOfNulls<LottieAnimationView>(4)
}

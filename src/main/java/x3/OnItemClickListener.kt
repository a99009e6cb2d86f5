/*
 * Passes the position of a tapped item to its listener.
 */
package x3

interface OnItemClickListener {
    fun onItemClick(position: Int)
}

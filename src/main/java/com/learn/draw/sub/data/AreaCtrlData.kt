/*
 * Serializable short-index grid with width and height fields, plus a map from short keys to
 * ArrayPos values.
 */
package com.learn.draw.sub.data

import java.io.Serializable

data class AreaCtrlData(
    var indexArray: Array<ShortArray>, var width: Int, var height: Int,
        var indexMap: MutableMap<Short, ArrayPos>
) : Serializable {


    companion object {
        private const val serialVersionUID = 1417581798206357338L
    }
}

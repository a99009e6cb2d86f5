/*
 * Serializable record of an x, y position with a resource index and a time.
 */
package com.learn.draw.sub.data

import java.io.Serializable

data class ChartletData(
    var x: Float,
    var y: Float,
    var resIndex: Int,
    var time: Long
) : Serializable {
    companion object {
        private const val serialVersionUID = 1417581798206357338L
    }
}

/*
 * Holds one stroke as a serializable record: the points it passes through and the settings used to
 * draw them, so it can be stored and replayed.
 */
package com.learn.draw.sub.data

import java.io.Serializable

data class Action(
        var points: ArrayList<Point>,
        var color: Int,
        var radius: Int,
        var brushName: String,
        var areaCtrl: Boolean,
        var scale: Float,
        var isLineBrush: Boolean,
) : Serializable {

    /**
     * Named-brush stroke: color 0, radius 3, scale 1.
     */
    constructor(brushName: String) : this(
        arrayListOf(),
        0,
        3,
        brushName,
        false,
        1f,
        true
    )

    constructor(color: Int, radius: Int) : this(
        arrayListOf(),
        color,
        radius,
        "",
        false,
        1f,
        true
    )

    companion object {
        private const val serialVersionUID = 5990939387657237756L
    }

}

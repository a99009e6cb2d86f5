/*
 * Point list that also carries color, width and a state; the negative constants mark normal, undo
 * or redo.
 */
package com.learn.draw.sub.data

class TrainingAction(var color: Int, var width: Int, var state: Int) : ArrayList<Point>() {

    constructor(color: Int, width: Int) : this(color, width, STATE_NORMAL)

    constructor(state: Int) : this(0, 0, state)

    companion object {
        const val STATE_NORMAL = -1
        const val STATE_UNDO = -2
        const val STATE_REDO = -3
    }
}

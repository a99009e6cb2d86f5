/*
 * Serializable boolean grid paired with an x, y position.
 */
package com.learn.draw.sub.data

import java.io.Serializable

data class ArrayPos(var array: Array<BooleanArray>, var x: Int, var y: Int) : Serializable {
    companion object {
        private const val serialVersionUID = 3428741260298393187L
    }
}

package com.learn.draw.sub.data

/**
 * One stroke on the train-AI canvas: its colour and line width (1..3), then its points as flat
 * (x, y, time) triples, x and y on a 1000-unit canvas width and time in ms from the first touch.
 */
class PerfectDrawAction(var color: Int, var lineWidth: Int) : ArrayList<Int>() {

    fun add(x: Int, y: Int, time: Int) {
        add(x)
        add(y)
        add(time)
    }
}

package listener

import app.export.SvgRenderer

/**
 * What SvgView reports while it plays the picture's line art step by step.
 */
interface PathListener {
    /** Step [pos] of [paths] has been shown. */
    fun onStepFinished(paths: List<SvgRenderer.PathGroup>?, pos: Int)

    /** The last step is done and the tutorial is over. */
    fun onFinished()
}

package stroke

import android.graphics.Path

/**
 * A path drawn in one colour and one line width (1..3) on the training canvases; also the dashed
 * guide lines that ScoreCanvas collects from a train-AI picture.
 */
class StrokePath(var color: Int, var line: Int) : Path()

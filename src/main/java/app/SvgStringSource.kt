package app

/**
 * Turns a picture's stored line art (Picture.content) into the text androidsvg parses. The
 * bundled and downloaded pictures store plain SVG text, so it is handed on as it is.
 */
object SvgStringSource {
    fun decode(content: String): String {
        return content
    }
}

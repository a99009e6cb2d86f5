package app

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

/**
 * Turns stored payloads into bytes and back: Int arrays as 4 big-endian bytes each, lists of
 * Serializable items (a work's actions and stickers) through Java serialization.
 */
object PayloadEncoder {
    @JvmStatic
    fun encode(values: IntArray): ByteArray {
        val buffer = ByteBuffer.allocate(values.size * 4)
        buffer.asIntBuffer().put(values)
        return buffer.array()
    }

    /**
     * The Int array [encode] wrote; trailing bytes short of a whole Int are ignored.
     */
    @JvmStatic
    fun decodeInts(bytes: ByteArray?): IntArray {
        if (bytes == null) return IntArray(0)
        val ints = ByteBuffer.wrap(bytes).asIntBuffer()
        val values = IntArray(ints.remaining())
        ints.get(values)
        return values
    }

    @JvmStatic
    fun encode(list: ArrayList<*>?): ByteArray? {
        if (list == null) return null
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(list) }
        return out.toByteArray()
    }

    /**
     * The object [encode] wrote, or null for no bytes.
     */
    @JvmStatic
    fun decode(bytes: ByteArray?): Any? {
        if (bytes == null || bytes.isEmpty()) return null
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}

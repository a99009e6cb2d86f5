/*
 * Builds server URLs and sends two multipart/form-data POSTs over HttpURLConnection: one carries a
 * download's drawing data cut into binary int segments, the other a single plain "words" field.
 * Every URL goes through host(), so a set "drawai.server" system property redirects both posts and
 * storageUrl alike. Each post writes its parts and the closing boundary, then flushes and closes
 * the body before it reads the status code. HTTP 200 counts as success; exceptions are printed and
 * end as false.
 */
package app

import model.Download
import settings.AppSettings
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer

/**
 * HTTP clients for Firebase Cloud Functions — draw requests and skip-words
 * upload.
 */
object ApiClient {

    /**
     * The server a remote call goes to: the setting "drawai.server" when it is set (the local
     * stand-in on this machine, stubs/server/RemoteServer), else the real host.
     */
    fun host(real: String): String = System.getProperty("drawai.server") ?: real

    /** The download URL of a file in the app's one Storage bucket. */
    fun storageUrl(path: String): String =
        host("https://firebasestorage.googleapis.com") + "/v0/b/app-bucket.example/o/" +
            URLEncoder.encode(path, "UTF-8") + "?alt=media"

    /**
     * Uploads [download]'s drawing data to the draw Cloud Function as a
     * multipart/form-data POST.  Returns true on HTTP 200, and also when the
     * decoded data is malformed (nothing is sent then).
     */
    fun postDrawRequest(download: Download): Boolean {
        // The key travels as the "ak" query parameter; host() swaps only the scheme and host, so
        // the path and query stay the same on any server.
        val requestUrl = host("http://functions.example") + "/draw?ak=YOUR_API_KEY"
        // The boundary embeds the current time in milliseconds, giving each request a fresh
        // delimiter; the same string opens every part and, with a trailing "--", ends the body.
        val boundary = "*****${System.currentTimeMillis()}*****"
        var connection: HttpURLConnection? = null
        var outputStream: DataOutputStream? = null
        try {
            val url = URL(requestUrl)
            connection = url.openConnection() as HttpURLConnection
            // Connect timeout in milliseconds: 10000 is 10 seconds.
            connection.connectTimeout = 10000
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            // Getting the output stream opens the connection, so a connect failure or timeout is
            // thrown here, lands in the catch and yields false.
            outputStream = DataOutputStream(connection.outputStream)

            // Split the decoded data into int[] segments at negative markers.
            val segments = ArrayList<IntArray>()
            val data = download.data
            val decoded = PayloadEncoder.decodeInts(data)
            // The data must be whole triples and at least two of them: 9 ints pass, while 8 or 3
            // return true before any part is written.
            if (decoded.size < 6 || decoded.size % 3 != 0) {
                // finally disconnects and closes
                return true
            }
            // start indexes the triple that opens the current segment; a later triple whose first
            // int is negative closes it and opens the next.
            var start = 0
            // Scanning from 3 makes the first triple always open the first segment, whatever its
            // sign.
            for (pos in 3 until decoded.size step 3) {
                if (decoded[pos] < 0) {
                    val marker = decoded[start]
                    // The opening triple's first int picks the kind: -3 or -2 keep only that
                    // marker, -1 keeps every int up to pos, and any other value, such as a
                    // non-negative first triple, is dropped.
                    if (marker == -3 || marker == -2) {
                        segments.add(intArrayOf(marker))
                    } else if (marker == -1) {
                        // Example: [-1,10,20, 5,6,7, -2,0,0, -1,1,2] copies indices 0..5 at pos 6,
                        // adds the single [-2] at pos 9, and after the loop copies 9..11, so count
                        // is 3.
                        val len = pos - start
                        val seg = IntArray(len)
                        System.arraycopy(decoded, start, seg, 0, len)
                        segments.add(seg)
                    }
                    start = pos
                }
            }
            // The loop closes a segment only when a later negative triple shows up, so the last
            // one is closed here, with the array end as its bound.
            val lastMarker = decoded[start]
            if (lastMarker == -3 || lastMarker == -2) {
                segments.add(intArrayOf(lastMarker))
            } else if (lastMarker == -1) {
                val len = decoded.size - start
                val seg = IntArray(len)
                System.arraycopy(decoded, start, seg, 0, len)
                segments.add(seg)
            }

            // Form fields: locale, target, count.
            val fields = arrayOf(
                "locale=${settings.AppSettings.getLocale()}",
                "target=${download.title}",
                "count=${segments.size}"
            )
            // The split uses limit 2, so only the first "=" separates name from value; a title
            // "a=b" is sent whole as target "a=b". Values are written as UTF-8 bytes because
            // writeBytes keeps only the low byte of each char.
            for (field in fields) {
                outputStream.writeBytes("--$boundary\r\n")
                val parts = field.split("=", limit = 2)
                outputStream.writeBytes("Content-Disposition: form-data; name=\"${parts[0]}\"\r\n")
                outputStream.writeBytes("Content-Type: text/plain\r\n")
                outputStream.writeBytes("\r\n")
                outputStream.write(parts[1].toByteArray(Charsets.UTF_8))
                outputStream.writeBytes("\r\n")
            }

            // One part per segment.
            for (i in segments.indices) {
                // Part names and filenames are the segment indices "0" up to count-1.
                val index = i.toString()
                outputStream.writeBytes("--$boundary\r\n")
                outputStream.writeBytes("Content-Disposition: form-data; name=\"$index\"; filename=\"$index\"\r\n")
                outputStream.writeBytes("Content-Type: application/octet-stream\r\n")
                outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n")
                outputStream.writeBytes("\r\n")
                val segment = segments[i]
                // Four bytes per int, big-endian by ByteBuffer's default order: [-2] becomes FF FF
                // FF FE, and a 6-int segment takes 24 bytes.
                val buffer = ByteBuffer.allocate(segment.size * 4)
                for (value in segment) {
                    buffer.putInt(value)
                }
                val bytes = buffer.array()
                outputStream.write(bytes, 0, bytes.size)
                outputStream.writeBytes("\r\n")
            }

            outputStream.writeBytes("--$boundary--\r\n")
            outputStream.flush()
            outputStream.close()
            // Reading responseCode completes the exchange and blocks for the status line; any code
            // other than 200 falls through to false.
            val code = connection.responseCode
            if (code == 200) {
                connection.disconnect()
                outputStream.close()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // finally runs on every exit, the early return and the 200 return included.
            connection?.disconnect()
            outputStream?.close()
        }
        return false
    }

    /**
     * Sends a "skip these words" request to the skip Cloud Function.
     * Returns true on HTTP 200.
     */
    fun postSkipWords(words: String): Boolean {
        val requestUrl = host("http://functions.example") + "/skip?ak=YOUR_API_KEY"
        val boundary = "*****${System.currentTimeMillis()}*****"
        var connection: HttpURLConnection? = null
        var outputStream: DataOutputStream? = null
        try {
            val url = URL(requestUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.doInput = false
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            outputStream = DataOutputStream(connection.outputStream)

            // One text part named "words" carries the string as UTF-8; "cat" is sent as a part
            // whose body is cat.
            outputStream.writeBytes("--$boundary\r\n")
            outputStream.writeBytes("Content-Disposition: form-data; name=\"words\"\r\n")
            outputStream.writeBytes("Content-Type: text/plain\r\n")
            outputStream.writeBytes("\r\n")
            outputStream.write(words.toByteArray(Charsets.UTF_8))
            outputStream.writeBytes("\r\n")

            outputStream.writeBytes("--$boundary--\r\n")
            outputStream.flush()
            outputStream.close()
            // Only 200 yields true; any other code, or a failure while connecting or writing, ends
            // as false.
            val code = connection.responseCode
            if (code == 200) {
                connection.disconnect()
                outputStream.close()
                return true
            }
            connection.disconnect()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
            outputStream?.close()
        }
        return false
    }
}

/*
 * Serializes cues as an 8-byte duration, a 4-byte count, then each cue in modified UTF-8; duration
 * 2 with [c] reads back as 2, 1, c.
 */
package cueformat

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueEncoder {
    fun encode(duration: Long, cues: List<String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).run {
            writeLong(duration)
            writeInt(cues.size)
            cues.forEach { writeUTF(it) }
        }
        return bytes.toByteArray()
    }
}

/*
 * Cue holders, an output that writes sample bytes to a stream, and the app hash computation.
 */
package text

import android.util.Base64
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class TimedCues(val cues: List<String>, val startTimeUs: Long, val duration: Long)

class CueSample(val startTimeUs: Long, val bytes: ByteArray)

class CueOutput(val out: OutputStream) {
    val samples = ArrayList<CueSample>()
    var seekTimeUs = -9223372036854775807L

    fun write(sample: CueSample) = out.write(sample.bytes)
}

object Hashing {
    /** The 11-character hash that an SMS must carry for the SMS retriever to hand it to this app. */
    fun appHash(packageName: String, signature: String): String? {
        val digest = try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            // With no SHA-256 provider, the result is null rather than an exception.
            return null
        }
        // Digests "package signature", joined by one space, and keeps the first 9 bytes.
        val bytes = digest.digest("$packageName $signature".toByteArray()).copyOf(9)
        // Nine bytes make exactly 12 Base64 characters with no padding; the first 11 are kept.
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}

/*
 * A position adjuster interface, and a stream's sample rate and total sample count.
 */
package flac

fun interface Adjuster { fun adjustPosition(timeUs: Long): Long }

class StreamInfo(val sampleRate: Int, val totalSamples: Long)

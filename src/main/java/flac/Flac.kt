package flac

fun interface Adjuster { fun adjustPosition(p: Long): Long }

class StreamInfo(val sampleRate: Int, val totalSamples: Long)

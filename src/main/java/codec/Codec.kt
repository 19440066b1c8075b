/*
 * A format without codecs fits any decoder; otherwise its codecs must equal a listed profile (ec+3
 * fits [ec+3] but not [ec-3]). The alternate for eac3-joc is eac3.
 */
package codec

fun interface Acceptor { fun accept(value: Any?) }

/** A decoder for [mimeType] that plays the listed codec profiles. */
class CodecInfo(val mimeType: String, vararg val codecs: String) {
    fun isSupported(format: media.TrackFormat, seamless: Boolean) =
        format.codecs == null || format.codecs in codecs
}

object CodecLookup {
    fun alternateMimeType(format: media.TrackFormat) =
        if (format.mimeType == "audio/eac3-joc") "audio/eac3" else null
}

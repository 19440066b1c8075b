/*
 * Aliases the codec types and declares a viewer that rates info as an int.
 */
package decoders

fun interface Viewer { fun match(info: Any?): Int }

typealias DecoderInfo = codec.CodecInfo
typealias DecoderLookup = codec.CodecLookup

package decoders

fun interface Viewer { fun match(x: Any?): Int }

typealias DecoderInfo = codec.CodecInfo
typealias DecoderLookup = codec.CodecLookup

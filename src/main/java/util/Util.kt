package util

fun interface Positioner { fun adjustPosition(p: Long): Long }

fun interface Invoker { fun apply(m: Any?): Any? }

typealias Clamp = mediautil.Clamp

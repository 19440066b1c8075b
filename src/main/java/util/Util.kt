/*
 * Position adjuster and value invoker interfaces, plus an alias for mediautil.Clamp.
 */
package util

fun interface Positioner { fun adjustPosition(timeUs: Long): Long }

fun interface Invoker { fun apply(value: Any?): Any? }

typealias Clamp = mediautil.Clamp

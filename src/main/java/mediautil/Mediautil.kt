/*
 * constrain(-5, 0, 199999) gives 0, and constrain(10000000, 0, 199999) gives 199999.
 */
package mediautil

fun interface Dispatchable { fun dispatch(listener: Any?) }

fun interface Matchable { fun match(info: Any?): Int }

object Clamp {
    fun constrain(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max))
}

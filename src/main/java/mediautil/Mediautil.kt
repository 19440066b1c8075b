package mediautil

fun interface Dispatchable { fun dispatch(p: Any?) }

fun interface Matchable { fun match(x: Any?): Int }

object Clamp {
    fun constrain(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max))
}

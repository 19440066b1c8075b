package failures

fun interface Failer { fun fail(m: Exception) }

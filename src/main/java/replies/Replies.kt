package replies

import android.util.Log

object Results {
    fun wrapResult(x: Any?): List<Any?> = listOf(x)

    fun wrapError(t: Throwable): List<Any?> = listOf(t.javaClass.simpleName, t.toString(), Log.getStackTraceString(t))
}

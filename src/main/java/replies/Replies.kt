/*
 * A success is sent as [result]; an error as [simple class name, toString, stack trace].
 */
package replies

import android.util.Log

object Results {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(t: Throwable): List<Any?> = listOf(t.javaClass.simpleName, t.toString(), Log.getStackTraceString(t))
}

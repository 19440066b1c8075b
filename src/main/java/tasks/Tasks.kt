/*
 * A minimal task: listeners queue in order and run, each through its own executor, once the task
 * completes. complete stores the outcome and flushes the queue.
 */
package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

fun interface Responder { fun accept(value: Any?) }

class TaskImpl {
    val listeners = ArrayList<ListenerEntry>()
    var isComplete = false
    var result: Any? = null
    var exception: Exception? = null

    fun complete(result: Any?, exception: Exception? = null) {
        this.result = result
        this.exception = exception
        isComplete = true
        flushIfComplete()
    }

    fun flushIfComplete() {
        // Each entry is removed before it runs, so a listener runs at most once; entries added
        // after completion wait for another flush.
        if (isComplete) while (listeners.isNotEmpty()) listeners.removeAt(0).run(this)
    }
}

/** A failures.Failer hears only of failure; any other listener is a Responder and hears only of success. */
class ListenerEntry(val executor: Executor, val listener: Any) {
    /**
     * The outcome is read when the executor runs, not when the entry is queued.
     */
    fun run(task: TaskImpl) = executor.execute {
        val exception = task.exception
        if (listener is failures.Failer) {
            if (exception != null) listener.fail(exception)
        } else if (exception == null) {
            (listener as Responder).accept(task.result)
        }
    }
}

object ExecutorSet {
    val main = Executor { Handler(Looper.getMainLooper()).post(it) }
}

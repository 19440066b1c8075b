/*
 * A one-method failure callback; a task's ListenerEntry calls it only when the task failed.
 */
package failures

fun interface Failer { fun fail(e: Exception) }

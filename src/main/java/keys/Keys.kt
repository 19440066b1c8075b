/*
 * A callback that is told whether a key event was handled.
 */
package keys

fun interface Handler { fun onKeyHandled(handled: Boolean) }

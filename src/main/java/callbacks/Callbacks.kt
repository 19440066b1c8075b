/*
 * When a task fails, answers with code ERROR, the exception's message and null details.
 */
package callbacks

import channels.ChannelResult

class ResultCallback(val result: ChannelResult, val kind: Int) : failures.Failer {
    override fun fail(e: Exception) = result.error("ERROR", e.message, null)
}

/*
 * Encodes results onto a reply: success as [value], error as [code, message, details],
 * notImplemented as null.
 */
package channels

import messaging.MethodResult

class ChannelResult(val reply: calls.Reply) : MethodResult {
    override fun success(r: Any?) = reply.send(replies.Results.wrapResult(r))

    override fun error(code: String, message: String?, details: Any?) = reply.send(listOf(code, message, details))

    override fun notImplemented() = reply.send(null)
}

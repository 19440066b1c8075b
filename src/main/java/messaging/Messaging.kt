/*
 * CallChannel joins a named channel on a MessageTransport to a CallHandler: setting a handler
 * registers the channel, and setting null unregisters it. Each message arrives as a kind-0
 * calls.Reply and is handed on with a ChannelResult that answers through the reply.
 */
package messaging

import channels.ChannelResult

/** Takes a message and the reply to send. */
fun interface Messenger { fun invokeMethod(message: Any?, reply: calls.Reply) }

/** Gets the reply to a message. */
fun interface Handler { fun reply(message: Any?) }

fun interface MessageTransport { fun setMessageHandler(channel: String, handler: Messenger?) }

interface MethodResult {
    fun success(r: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}

fun interface CallHandler { fun onMethodCall(call: calls.Reply, result: ChannelResult) }

class CallChannel(val transport: MessageTransport, val name: String, val kind: Int) : Messenger {
    var handler: CallHandler? = null

    fun setMethodCallHandler(h: CallHandler?) {
        handler = h
        // Registers itself rather than h, so that each message is wrapped in a ChannelResult.
        transport.setMessageHandler(name, if (h == null) null else this)
    }

    override fun invokeMethod(message: Any?, reply: calls.Reply) {
        handler!!.onMethodCall(message as calls.Reply, ChannelResult(reply))
    }
}

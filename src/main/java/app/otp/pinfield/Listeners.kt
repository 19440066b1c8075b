/*
 * Carries the phone hint and SMS code flows, which share the plugin's activity, pendingResult and
 * smsReceiver. HintLauncher starts the hint PendingIntent under REQUEST_CODE, and ActivityListener
 * later answers the waiting call once. SmsSuccessListener runs when the retriever task succeeds
 * and registers an SmsReceiver, which answers on the first message and then unregisters.
 * TaskListener adapts any of these lambdas to a tasks.Responder.
 */
package app.otp.pinfield

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import app.channel.TaggedDelegate
import channels.ChannelResult
import smsapi.SmsApi

/** Answers the waiting phone hint call with the number picked on the hint screen. */
class ActivityListener(val plugin: OtpPinFieldPlugin) {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves results with other request codes to the other listeners.
        if (requestCode != REQUEST_CODE) return false
        val number = if (resultCode == Activity.RESULT_OK) data?.getStringExtra(identity.IdentityClient.PHONE_NUMBER) else null
        plugin.pendingResult?.success(number)
        // Cleared so a repeated result answers nothing instead of replying twice.
        plugin.pendingResult = null
        return true
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}

/** Kind 1 opens the phone number hint screen that the task gives, for a result to [ActivityListener]. */
class HintLauncher(val kind: Int, val payload: Any?) : (Any?) -> Unit {
    override fun invoke(hint: Any?) {
        when (kind) {
            1 -> {
                val plugin = payload as OtpPinFieldPlugin
                try {
                    val sender = (hint as PendingIntent).intentSender
                    plugin.activity!!.startIntentSenderForResult(sender, ActivityListener.REQUEST_CODE, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    // The plug-in test shows that a failed launch answers the waiting call with an
                    // ERROR reply.
                    TaggedDelegate(0, plugin).fail(e)
                }
            }
        }
    }
}

class TaskListener(val kind: Int, val listener: (Any?) -> Unit) : tasks.Responder {
    override fun accept(value: Any?) = listener(value)
}

/** Once the SMS retriever has started, waits for its broadcast. */
class SmsSuccessListener(val plugin: OtpPinFieldPlugin, val pattern: String?, val result: ChannelResult, val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(started: Any?) {
        val receiver = SmsReceiver(plugin, pattern, result)
        // Exported because the SMS_RETRIEVED broadcast comes from Play services, which is another
        // app.
        plugin.activity!!.registerReceiver(receiver, IntentFilter(SmsApi.SMS_RETRIEVED), Context.RECEIVER_EXPORTED)
        plugin.smsReceiver = receiver
    }
}

/** Answers with the first match of [pattern] in the SMS, or the whole SMS when there is no pattern. */
class SmsReceiver(val plugin: OtpPinFieldPlugin, val pattern: String?, val result: ChannelResult) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the message extra is ignored and leaves the receiver registered.
        val message = intent.getStringExtra(SmsApi.EXTRA_SMS_MESSAGE) ?: return
        // With pattern \d{6}, "Code 482913 for you" answers 482913; a message with no match
        // answers null.
        result.success(if (pattern == null) message else Regex(pattern).find(message)?.value)
        plugin.unregisterSmsReceiver()
    }
}

class AppSignatureContext(base: Context?) : ContextWrapper(base)

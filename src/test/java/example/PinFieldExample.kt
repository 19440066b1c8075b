/*
 * Signing info is set before attaching, so getAppSignature has a signature to hash. call sends a
 * kind-0 Reply on otp_pin_field and idles the main looper, so posted listeners run before it
 * returns; pick and sms play the user and the network.
 */
package example

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import activityaware.ActivityBinding
import app.otp.pinfield.OtpPinFieldPlugin
import calls.Reply
import com.google.android.gms.PlayServices
import messaging.MessageTransport
import messaging.Messenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plugins.EngineBinding

/** Plays the engine's part: attaches the plug-in, sends it calls on its channel and prints each reply. */
@RunWith(RobolectricTestRunner::class)
class PinFieldExample {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Filled by the transport as the plugin sets handlers; null once a handler is cleared.
     */
    val handlers = HashMap<String, Messenger?>()
    val binding = ActivityBinding(activity)
    val plugin = OtpPinFieldPlugin()
    val replies = ArrayList<Any?>()

    init {
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        info.signingInfo = SigningInfo()
        shadowOf(info.signingInfo).setSignatures(arrayOf(Signature("3082019a30820103a0030201020204")))
        plugin.onAttachedToEngine(EngineBinding(MessageTransport { channel, handler -> handlers[channel] = handler }))
        plugin.onAttachedToActivity(binding)
    }

    fun call(method: String, arguments: Any? = null) {
        val reply = Reply(messaging.Handler { replies.add(it); println("$method -> $it") }, 1, null)
        // The message is a kind-0 Reply carrying the method name and arguments.
        handlers["otp_pin_field"]!!.invokeMethod(Reply(method, 0, arguments), reply)
        idle()
    }

    /** The user picks [number] on the hint screen that the plug-in started. */
    fun pick(number: String) {
        // Reuses the launched request code so that ActivityListener accepts the result.
        val request = shadowOf(activity).lastIntentSenderRequest
        val data = Intent().putExtra(identity.IdentityClient.PHONE_NUMBER, number)
        binding.listeners.forEach { it.onActivityResult(request.requestCode, Activity.RESULT_OK, data) }
    }

    fun sms(message: String) {
        // Delivers to each app waiting on the retriever, then idles so the receiver runs.
        PlayServices.receiveSms(message)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun run() {
        // Runs each method once and only prints the replies; it asserts nothing.
        call("getAppSignature")
        call("requestPhoneHint")
        pick("+15550100")
        call("listenForCode", mapOf("smsCodeRegexPattern" to "\\d{6}"))
        sms("Your code is 482913")
        call("unregisterListener")
        call("playMusic")
    }
}

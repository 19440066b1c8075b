/*
 * Drives the plug-in through PinFieldExample and checks the replies of each channel method: the
 * signature hash, the phone hint, the SMS code, unregistering, detaching and an unknown method.
 */
package app.otp.pinfield

import android.content.Context
import android.telephony.TelephonyManager
import app.channel.TaggedDelegate
import example.PinFieldExample
import java.security.MessageDigest
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtpPinFieldPluginTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity and plugin.
     */
    val e = PinFieldExample()

    @Test
    fun getAppSignatureHashesTheSignatureOrSaysNA() {
        e.call("getAppSignature")
        val name = e.activity.packageName
        // Recomputes the hash with java.util.Base64, whose standard alphabet gives the same first
        // 11 characters as Hashing.appHash.
        val sha = MessageDigest.getInstance("SHA-256").digest("$name 3082019a30820103a0030201020204".toByteArray())
        // Without signing info, the second call is expected to answer NA.
        shadowOf(e.activity.packageManager).getInternalMutablePackageInfo(name).signingInfo = null
        e.call("getAppSignature")
        assertEquals(listOf(listOf(Base64.getEncoder().encodeToString(sha.copyOf(9)).take(11)), listOf("NA")), e.replies)
    }

    @Test
    fun requestPhoneHintAnswersTheNumberTheErrorOrNullWithoutSim() {
        e.call("requestPhoneHint")
        // The call waits: nothing answers until a number is picked.
        assertEquals(0, e.replies.size)
        e.pick("+15550100")
        // With no call waiting, a failure adds no reply.
        TaggedDelegate(0, e.plugin).fail(Exception("no call waits"))
        // Makes the next launch throw, so that call answers ERROR.
        shadowOf(e.activity).setThrowIntentSenderException(true)
        e.call("requestPhoneHint")
        val telephony = e.activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // With no SIM, the expected answer is null.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        e.call("requestPhoneHint")
        assertEquals(listOf("+15550100"), e.replies[0])
        assertEquals("ERROR", (e.replies[1] as List<*>)[0])
        assertEquals(listOf(null), e.replies[2])
        assertEquals(3, e.replies.size)
    }

    @Test
    fun listenForCodeAnswersTheMatchOrTheWholeMessage() {
        e.call("listenForCode", mapOf("smsCodeRegexPattern" to "\\d{6}"))
        e.sms("Code 482913 for you")
        // A second listen works because the first receiver unregistered itself and the retriever
        // cleared its waiting set.
        e.call("listenForCode")
        e.sms("Code 482913 for you")
        assertEquals(listOf(listOf("482913"), listOf("Code 482913 for you")), e.replies)
    }

    @Test
    fun listenForCodeFailureAnswersErrorOnly() {
        val task = tasks.TaskImpl()
        val result = channels.ChannelResult(calls.Reply(messaging.Handler { e.replies.add(it) }, 1, null))
        task.listeners.add(tasks.ListenerEntry(tasks.ExecutorSet.main, TaskListener(0, SmsSuccessListener(e.plugin, null, result, 0))))
        task.listeners.add(tasks.ListenerEntry(tasks.ExecutorSet.main, callbacks.ResultCallback(result, 9)))
        // Only the ResultCallback hears the failure; the success listener never registers a
        // receiver.
        task.complete(null, Exception("no retriever"))
        // Listeners post to the main looper, so they run only when it is idled.
        e.idle()
        assertEquals(listOf(listOf("ERROR", "no retriever", null)), e.replies)
        assertEquals(null, e.plugin.smsReceiver)
    }

    @Test
    fun unregisterListenerAndDetachingStopTheReceiver() {
        e.call("listenForCode")
        e.call("unregisterListener")
        e.sms("late")
        e.call("listenForCode")
        e.plugin.onDetachedFromActivity()
        e.sms("late")
        // Only unregisterListener answers; neither late SMS reaches a receiver.
        assertEquals(listOf(listOf("Successfully unregistered receiver")), e.replies)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        e.call("playMusic")
        // notImplemented sends a bare null, so the single reply is null.
        assertEquals(listOf(null), e.replies)
    }
}

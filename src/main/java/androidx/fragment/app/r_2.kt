package androidx.fragment.app

import android.app.PendingIntent
import android.content.IntentSender
import app.channel.TaggedDelegate
import app.otp.pinfield.ActivityListener
import app.otp.pinfield.OtpPinFieldPlugin

class r_2(val kind: Int, val payload: Any?) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
            1 -> {
                val plugin = payload as OtpPinFieldPlugin
                try {
                    val sender = (p as PendingIntent).intentSender
                    plugin.activity!!.startIntentSenderForResult(sender, ActivityListener.REQUEST_CODE, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    TaggedDelegate(0, plugin).fail(e)
                }
            }
        }
    }
}

/* Stand-in for the Google Play services app, the device's host program, which is not rebuilt. */
package com.google.android.gms

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Api
import smsapi.SmsApi

/** The Play services client for [activity]. */
class PlayServices(val activity: Activity) : Api.AnyClient {
    /** The hint screen, where the user picks a phone number. */
    fun phoneNumberHint(): PendingIntent =
        PendingIntent.getActivity(activity, 0, Intent("com.google.android.gms.PHONE_NUMBER_HINT"), PendingIntent.FLAG_IMMUTABLE)

    fun startSmsRetriever() {
        waiting.add(activity.applicationContext)
    }

    companion object {
        private val waiting = LinkedHashSet<Context>()

        /** An SMS arrives, as the phone network would deliver it: each waiting app gets it once. */
        fun receiveSms(message: String) {
            // Unlike the real SMS Retriever, any message is delivered without the app hash, and
            // waiting never times out.
            for (app in waiting) {
                app.sendBroadcast(Intent(SmsApi.SMS_RETRIEVED).setPackage(app.packageName).putExtra(SmsApi.EXTRA_SMS_MESSAGE, message))
            }
            waiting.clear()
        }
    }
}

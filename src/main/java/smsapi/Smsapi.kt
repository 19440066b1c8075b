/*
 * Names the SMS retriever Api, the broadcast action it sends and the extra that holds the message.
 */
package smsapi

import com.google.android.gms.common.api.Api

object SmsApi {
    val api = Api<Api.ApiOptions>("SmsRetriever")
    const val SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
}

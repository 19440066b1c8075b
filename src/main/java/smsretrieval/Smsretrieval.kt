/*
 * Builds the SMS retriever client on an activity with the given Api, options and settings;
 * SmsFeatures holds sms_retriever at version 1.
 */
package smsretrieval

import android.app.Activity
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi

class SmsCodeClient(activity: Activity, api: Api<Api.ApiOptions>, options: Api.ApiOptions, settings: Settings) :
    GoogleApi<Api.ApiOptions>(activity, api, options, settings)

object SmsFeatures {
    val list = arrayOf(Feature("sms_retriever", 1))
}

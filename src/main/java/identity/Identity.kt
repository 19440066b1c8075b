/*
 * Builds the identity client on an activity with default settings, under the Api named Identity.
 * ActivityListener reads PHONE_NUMBER from the hint result, and IdentityFeatures holds
 * phone_number_hint at version 1.
 */
package identity

import android.app.Activity
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import hints.IdentityOptions

class IdentityClient(activity: Activity, options: IdentityOptions) :
    GoogleApi<IdentityOptions>(activity, API, options, Settings.DEFAULT_SETTINGS) {
    companion object {
        val API = Api<IdentityOptions>("Identity")
        /** The extra of the hint screen's result that holds the picked number. */
        const val PHONE_NUMBER = "phone_number"
    }
}

object IdentityFeatures {
    val list = arrayOf(Feature("phone_number_hint", 1))
}

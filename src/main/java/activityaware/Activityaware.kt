/*
 * Declares the four activity lifecycle hooks a plug-in implements and the binding that carries the
 * current activity. addActivityResultListener only appends, so a listener added twice hears each
 * result twice, and nothing here removes one.
 */
package activityaware

import android.app.Activity
import app.otp.pinfield.ActivityListener

interface ActivityHooks {
    fun onAttachedToActivity(binding: ActivityBinding)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: ActivityBinding)
    fun onDetachedFromActivity()
}

/** The activity binding that the engine hands in; the engine calls [listeners] with activity results. */
class ActivityBinding(val activity: Activity) {
    val listeners = ArrayList<ActivityListener>()

    fun addActivityResultListener(listener: ActivityListener) {
        listeners.add(listener)
    }
}

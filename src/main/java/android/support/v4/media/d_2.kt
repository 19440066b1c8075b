package android.support.v4.media

import android.app.Activity
import app.otp.pinfield.ActivityListener

/** The activity binding that the engine hands in; the engine calls [listeners] with activity results. */
class d_2(val activity: Activity) {
    val listeners = ArrayList<ActivityListener>()

    fun b() = activity

    fun a(listener: ActivityListener) {
        listeners.add(listener)
    }
}

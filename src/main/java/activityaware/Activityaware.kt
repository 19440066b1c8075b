package activityaware

import android.support.v4.media.d_2

interface ActivityHooks {
    fun onAttachedToActivity(binding: d_2)
    fun onDetachedFromActivityForConfigChanges()
    fun onReattachedToActivityForConfigChanges(binding: d_2)
    fun onDetachedFromActivity()
}

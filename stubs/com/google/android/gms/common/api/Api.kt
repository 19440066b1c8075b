/* Stand-in for Google Play services' client library: it runs each call against the PlayServices stand-in. */
package com.google.android.gms.common.api

import android.app.Activity
import com.google.android.gms.PlayServices
import com.google.android.gms.common.api.internal.TaskApiCall
import tasks.TaskImpl

class Api<O>(val name: String) {
    interface AnyClient

    interface ApiOptions {
        companion object {
            val NO_OPTIONS = object : ApiOptions {}
        }
    }
}

open class GoogleApi<O>(val activity: Activity, val api: Api<O>, val options: O, val settings: Settings) {
    class Settings {
        companion object {
            val DEFAULT_SETTINGS = Settings()
        }
    }

    fun doRead(call: TaskApiCall<Api.AnyClient, *>) = run(call)

    fun doWrite(call: TaskApiCall<Api.AnyClient, *>) = run(call)

    /**
     * Runs the call synchronously here; the library sends it to Play services and completes the
     * task later.
     */
    private fun run(call: TaskApiCall<Api.AnyClient, *>): TaskImpl {
        val task = TaskImpl()
        try {
            call.call.accept(PlayServices(activity), task)
        } catch (e: Exception) {
            task.complete(null, e)
        }
        return task
    }
}

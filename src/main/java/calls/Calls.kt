/*
 * One Reply class serves calls, replies and the hint RemoteCall; each member casts for its own
 * role.
 */
package calls

import com.google.android.gms.PlayServices
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.RemoteCall
import tasks.TaskImpl

/** Kind 0: a method call; kind 1: a reply to the messaging.Handler in [method]; kind 2: the phone number hint call. */
class Reply(val method: Any?, val kind: Int, val arguments: Any?) : RemoteCall<Api.AnyClient, TaskImpl> {
    /**
     * Null arguments give null for every key; a non-map throws ClassCastException.
     */
    fun argument(key: String) = (arguments as Map<*, *>?)?.get(key)

    fun send(r: Any?) = (method as messaging.Handler).reply(r)

    /**
     * Completes the task at once with the client's hint PendingIntent.
     */
    override fun accept(client: Api.AnyClient, task: TaskImpl) = task.complete((client as PlayServices).phoneNumberHint())
}

/*
 * Starts the SMS retriever on the Play services client and completes the task with null, which
 * runs its success listeners. Kinds other than 26 leave the task incomplete.
 */
package remote

import com.google.android.gms.PlayServices
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.RemoteCall
import tasks.TaskImpl

class RemoteTask(val kind: Int, val client: Any) : RemoteCall<Api.AnyClient, TaskImpl> {
    override fun accept(client: Api.AnyClient, task: TaskImpl) {
        when (kind) {
            26 -> {
                (client as PlayServices).startSmsRetriever()
                task.complete(null)
            }
        }
    }
}

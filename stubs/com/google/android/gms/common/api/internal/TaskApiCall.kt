/* Stand-in for Google Play services' client library. */
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.Feature
import tasks.TaskImpl

fun interface RemoteCall<T, U> { fun accept(client: T, task: U) }

class TaskApiCall<A, R>(val call: RemoteCall<A, TaskImpl>, val features: Array<out Feature>, val methodKey: Int) {
    class Builder<A, R> {
        var call: RemoteCall<A, TaskImpl>? = null
        var features: Array<out Feature> = emptyArray()
        var methodKey = 0

        fun run(call: RemoteCall<A, TaskImpl>) = apply { this.call = call }

        fun setFeatures(vararg features: Feature) = apply { this.features = features }

        fun setMethodKey(key: Int) = apply { methodKey = key }

        /**
         * A missing call throws NullPointerException here; the library throws
         * IllegalArgumentException.
         */
        fun build() = TaskApiCall<A, R>(call!!, features, methodKey)
    }

    companion object {
        fun <A, R> builder() = Builder<A, R>()
    }
}

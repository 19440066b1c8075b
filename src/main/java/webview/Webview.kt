/*
 * Minimal bridge, channel and registry types. Registry maps ids to instances, and a repeated id
 * replaces the earlier instance.
 */
package webview

interface Bridge

class BridgeImpl(val owner: Any) : Bridge

class Channel(val owner: Any)

class Registrar {
    val registry = Registry()
}

class Registry {
    val instances = HashMap<Long, Any>()

    fun attach(id: Long, instance: Any) {
        instances[id] = instance
    }
}

class Callback(val bridge: BridgeImpl)

class Reply(val name: String, val channel: Channel)

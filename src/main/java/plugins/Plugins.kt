/*
 * Engine attach and detach hooks, with a binding that carries the messenger.
 */
package plugins

interface EnginePlugin {
    fun onAttachedToEngine(binding: EngineBinding)
    fun onDetachedFromEngine(binding: EngineBinding)
}

class EngineBinding(val binaryMessenger: Any)

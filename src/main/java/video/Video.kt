/*
 * An empty value passed to player.EventListener.onSinkChanged.
 */
package video

class Sink

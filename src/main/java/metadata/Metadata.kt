/*
 * An empty value passed to player.EventListener.onBufferChanged.
 */
package metadata

class Buffer

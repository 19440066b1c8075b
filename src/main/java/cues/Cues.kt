/*
 * An empty value passed to media.PlayerListener.onChunkChanged.
 */
package cues

class Chunk

/*
 * Holds a media.Player; the dispatch test reads its meta through it at dispatch time, so a meta
 * replaced later is still seen.
 */
package app.channel

class PlayerComponent(val player: media.Player)

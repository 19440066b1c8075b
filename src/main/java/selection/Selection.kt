/*
 * TrackEntry is a data class, so entries with equal fields are equal.
 */
package selection

fun interface Creator { fun view(groupIndex: Int, group: media.Group, support: IntArray): collect.Stream }

class Host

data class TrackEntry(val groupIndex: Int, val group: media.Group, val trackIndex: Int, val host: Host, val support: Int)

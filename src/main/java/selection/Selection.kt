package selection

fun interface Creator { fun view(p1: Int, p2: media.Group, p3: IntArray): collect.Stream }

class Host

data class TrackEntry(val groupIndex: Int, val group: media.Group, val trackIndex: Int, val host: Host, val support: Int)

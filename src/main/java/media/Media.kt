package media

class TrackFormat(val mimeType: String?, val codecs: String? = null)

class Group(vararg val formats: TrackFormat) {
    val length get() = formats.size
}

class Header
class Meta
class Option
class Opt
class Node

class Player(var meta: Meta)

interface PlayerListener {
    fun onHeaderChanged(x: Header)
    fun onMetaChanged(x: Meta)
    fun onOptionChanged(x: Option)
    fun onChunkChanged(x: cues.Chunk)
    fun onOptChanged(x: Opt)
    fun onNodeChanged(x: Node)
}

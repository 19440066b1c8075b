/*
 * Track formats and groups, empty marker values, a player whose meta can be replaced, and the
 * six-method listener that the dispatch test calls; Group.length counts its formats.
 */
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
    fun onHeaderChanged(header: Header)
    fun onMetaChanged(meta: Meta)
    fun onOptionChanged(option: Option)
    fun onChunkChanged(chunk: cues.Chunk)
    fun onOptChanged(opt: Opt)
    fun onNodeChanged(node: Node)
}

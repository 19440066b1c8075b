package player

typealias TrackFormat = media.TrackFormat

class Row
class Number

class Unit(val player: Player)

class Player(var row: Row)

interface EventListener {
    fun onDatumChanged(x: decoder.Datum)
    fun onRowChanged(x: Row)
    fun onBufferChanged(x: metadata.Buffer)
    fun onNumberChanged(x: Number)
    fun onCellChanged(x: cuegroup.Cell)
    fun onSinkChanged(x: video.Sink)
}

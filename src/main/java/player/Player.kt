/*
 * Player-side marker values, a player whose row can be replaced, a Unit that wraps it, and the
 * six-method event listener that the dispatch test calls.
 */
package player

typealias TrackFormat = media.TrackFormat

class Row
class Number

class Unit(val player: Player)

class Player(var row: Row)

interface EventListener {
    fun onDatumChanged(datum: decoder.Datum)
    fun onRowChanged(row: Row)
    fun onBufferChanged(buffer: metadata.Buffer)
    fun onNumberChanged(number: Number)
    fun onCellChanged(cell: cuegroup.Cell)
    fun onSinkChanged(sink: video.Sink)
}

/*
 * Names Guava immutable lists of track entries, a builder for them, and a builder of timed cues.
 */
package collect

import com.google.common.collect.ImmutableList

typealias Stream = ImmutableList<selection.TrackEntry>
typealias Pipe = ImmutableList.Builder<text.TimedCues>

object Streams {
    fun builder(): ImmutableList.Builder<selection.TrackEntry> = ImmutableList.builder()
}

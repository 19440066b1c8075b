/*
 * A timeline position adjuster interface, and an alias for flac.StreamInfo.
 */
package seeking

fun interface Timeline { fun adjustPosition(timeUs: Long): Long }

typealias StreamInfo = flac.StreamInfo

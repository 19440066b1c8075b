package seeking

fun interface Timeline { fun adjustPosition(p: Long): Long }

typealias StreamInfo = flac.StreamInfo

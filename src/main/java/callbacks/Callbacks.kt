package callbacks

import channels.ChannelResult

class ResultCallback(val result: ChannelResult, val kind: Int) : failures.Failer {
    override fun fail(m: Exception) = result.error("ERROR", m.message, null)
}

package app.channel

import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import app.otp.pinfield.OtpPinFieldPlugin
import org.json.JSONException
import org.json.JSONObject

/** Callback adapter whose behaviour is selected by [kind]; [payload] holds the captured object. */
class TaggedDelegate(val kind: Int, val payload: Any?) : mediautil.Dispatchable,
    mediautil.Matchable, codec.Acceptor, selection.Creator, flac.Adjuster, util.Positioner,
    util.Invoker, seeking.Timeline, decoders.Viewer, tasks.Responder,
    messaging.Messenger, messaging.Handler, failures.Failer, views.Reporter {
    /**
     * Maps a position in microseconds to a sample index clamped to [0, totalSamples - 1].
     * Multiplying before dividing keeps sub-second precision: 2,500,000 us at 44,100 Hz gives
     * 110,250.
     */
    override fun adjustPosition(p: Long): Long {
        return when (kind) {
            13 -> {
                val frame = payload as flac.StreamInfo
                return mediautil.Clamp.constrain(
                    p * (frame.sampleRate.toLong()) / 1000000L,
                    0,
                    (frame.totalSamples.toLong()) - 1
                )
            }
            else -> {
                // Same conversion as kind 13, for the seeking stream type.
                val frame = payload as seeking.StreamInfo
                return util.Clamp.constrain(
                    p * (frame.sampleRate.toLong()) / 1000000L,
                    0,
                    (frame.totalSamples.toLong()) - 1
                )
            }
        }
    }

    /**
     * Returns 1 when the decoder fits the format and 0 otherwise.
     */
    override fun match(x: Any?): Int {
        return when (kind) {
            9 -> {
                val u = payload as media.TrackFormat
                val q = x as codec.CodecInfo
                val mimeType = u.mimeType
                val infoMimeType = q.mimeType
                // && binds tighter than ||, so this is 0 when neither the MIME type nor its
                // alternate matches, or when the format is unsupported.
                if (!infoMimeType.equals(mimeType) &&
                    !infoMimeType.equals(codec.CodecLookup.alternateMimeType(u)) ||
                    !q.isSupported(u, false)
                ) 0 else 1
            }
            else -> {
                val e = payload as player.TrackFormat
                val v = x as decoders.DecoderInfo
                val mimeType = e.mimeType
                val infoMimeType = v.mimeType
                if (!infoMimeType.equals(mimeType) &&
                    !infoMimeType.equals(decoders.DecoderLookup.alternateMimeType(e)) ||
                    !v.isSupported(e, false)
                ) 0 else 1
            }
        }
    }

    /**
     * Every branch sends exactly one reply. A thrown call becomes an error reply instead of
     * propagating.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invokeMethod(i: Any?, k: calls.Reply) {
        when (kind) {
            4 -> {
                // The argument list carries the callback at index 0.
                val n = (i as List<Any?>)[0] as WebChromeClient.CustomViewCallback
                val r = try {
                    n.onCustomViewHidden()
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                k.send(r)
            }
            5 -> {
                val m = payload as webview.Bridge
                val n = (i as List<Any?>)[0] as Long
                val r = try {
                    // Registers the bridge under the id passed as the first argument.
                    val registry = ((m as webview.BridgeImpl).owner as webview.Registrar).registry
                    val impl = m as webview.BridgeImpl
                    registry.attach(n, webview.Callback(impl))
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                k.send(r)
            }
            6 -> {
                val n = i as List<Any?>
                // Arguments in order: callback, origin, allow, retain.
                val p = n[0] as GeolocationPermissions.Callback
                val q = n[1] as String
                val t = n[2] as Boolean
                val u = n[3] as Boolean
                val v = try {
                    // Forwards the origin, allow and retain values as received.
                    p.invoke(q, t, u)
                    replies.Results.wrapResult(null)
                } catch (v: Throwable) {
                    replies.Results.wrapError(v)
                }
                k.send(v)
            }
            else -> {
                val c = payload as webview.Channel
                val n = i as List<Any?>
                val p = n[0] as Long
                val q = n[1] as String
                val r = try {
                    (c.owner as webview.Registrar).registry.attach(p, webview.Reply(q, c))
                    replies.Results.wrapResult(null)
                } catch (v: Throwable) {
                    replies.Results.wrapError(v)
                }
                k.send(r)
            }
        }
    }

    /**
     * A null message or one that fails to unpack counts as not handled. onKeyHandled is called
     * exactly once either way.
     */
    override fun reply(m: Any?) {
        // The payload is another TaggedDelegate whose own payload is the key handler.
        val x = payload as TaggedDelegate
        var handled = false
        // A null message is not unpacked, so handled stays false.
        if (m != null) {
            try {
                handled = (m as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (x.payload as keys.Handler).onKeyHandled(handled)
    }

    override fun accept(m: Any?) {
        when (kind) {
            8 -> {
                val x = payload as Throwable
                (m as drm.SessionListener).onDrmError(x as Exception)
            }
            14 -> {
                val x = payload as text.CueOutput
                val cues = m as text.TimedCues
                val startTimeUs = cues.startTimeUs
                val bytes = cueformat.CueEncoder.encode(cues.duration, cues.cues)
                val sample = text.CueSample(startTimeUs, bytes)
                // Every sample is kept, even one that is not written now.
                x.samples.add(sample)
                val seekTimeUs = x.seekTimeUs
                // -9223372036854775807L marks an unset seek time
                if (seekTimeUs == -9223372036854775807L || cues.startTimeUs >= seekTimeUs) {
                    // Written only with no seek pending, or when the cues start at or after the
                    // seek time.
                    x.write(sample)
                }
            }
            15 -> {
                val x = payload as collect.Pipe
                x.add(m as text.TimedCues)
            }
            else -> {
                val x = payload as Exception
                (m as protection.SessionListener).onDrmError(x)
            }
        }
    }

    /**
     * Only a cast. An argument of the wrong type throws ClassCastException.
     */
    override fun apply(m: Any?): Any? {
        return when (kind) {
            0 -> m as sourcelist.SourceEntry
            else -> m as sources.SourceItem
        }
    }

    /**
     * Reports the failure only if a method call is still waiting. The code is always "ERROR".
     */
    override fun fail(m: Exception) {
        val x = payload as OtpPinFieldPlugin
        m.printStackTrace()
        val result = x.pendingResult
        if (result != null) {
            val message = m.message
            (result as channels.ChannelResult).error("ERROR", message, m)
        }
    }

    override fun view(p1: Int, p2: media.Group, p3: IntArray): collect.Stream {
        val x = payload as selection.Host
        val builder = collect.Streams.builder()
        // Builds one entry per track in the group. p3 must hold at least p2.length values.
        for (index in 0 until p2.length) {
            builder.add(selection.TrackEntry(p1, p2, index, x, p3[index]))
        }
        return builder.build()
    }

    /**
     * Returns true if p1 is an instance of any listed class. A null view or an empty list gives
     * false.
     */
    override fun matchClasses(p1: View?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val x = payload as Array<Class<*>>
        var found = false
        for (index in x.indices) {
            if (x[index].isInstance(p1)) {
                found = true
                break
            }
        }
        return found
    }

    override fun dispatch(p: Any?) {
        when (kind) {
            0 -> {
                val x = payload as media.Header
                (p as media.PlayerListener).onHeaderChanged(x)
            }
            1 -> {
                val x = payload as media.Meta
                (p as media.PlayerListener).onMetaChanged(x)
            }
            2 -> {
                // Reads the metadata from the player when dispatched, not when captured.
                val x = payload as PlayerComponent
                (p as media.PlayerListener).onMetaChanged(x.player.meta)
            }
            3 -> {
                val x = payload as media.Option
                (p as media.PlayerListener).onOptionChanged(x)
            }
            4 -> {
                val x = payload as cues.Chunk
                (p as media.PlayerListener).onChunkChanged(x)
            }
            5 -> {
                val x = payload as media.Opt
                (p as media.PlayerListener).onOptChanged(x)
            }
            6 -> {
                val x = payload as media.Node
                (p as media.PlayerListener).onNodeChanged(x)
            }
            17 -> {
                val x = payload as decoder.Datum
                (p as player.EventListener).onDatumChanged(x)
            }
            18 -> {
                val x = payload as player.Row
                (p as player.EventListener).onRowChanged(x)
            }
            19 -> {
                // Reads the row from the player when dispatched, not when captured.
                val x = payload as player.Unit
                (p as player.EventListener).onRowChanged(x.player.row)
            }
            20 -> {
                val x = payload as metadata.Buffer
                (p as player.EventListener).onBufferChanged(x)
            }
            21 -> {
                val x = payload as player.Number
                (p as player.EventListener).onNumberChanged(x)
            }
            22 -> {
                val x = payload as cuegroup.Cell
                (p as player.EventListener).onCellChanged(x)
            }
            else -> {
                val x = payload as video.Sink
                (p as player.EventListener).onSinkChanged(x)
            }
        }
    }
}

/*
 * Adapts one object to many unrelated callback interfaces by carrying an integer `kind` tag and an
 * untyped `payload`. Each override switches on `kind`, casts `payload` (and usually the incoming
 * argument) to the types that branch expects, and forwards the call. The only state is the two
 * immutable constructor values, so an instance is set up once and then only read. Whoever creates
 * an instance must pair each `kind` with a matching payload type and call only the interface
 * methods that `kind` is built for; any other pairing ends in a ClassCastException.
 */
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
     * Converts a time in microseconds to a sample index as timeUs * sampleRate / 1_000_000,
     * clamped to [0, totalSamples - 1]. Multiplying before dividing keeps sub-second precision.
     * For example, 500_000 µs at 44_100 Hz gives 22_050, and a negative time clamps to 0. Kind 13
     * reads `flac.StreamInfo`; every other kind reads `seeking.StreamInfo`.
     */
    override fun adjustPosition(timeUs: Long): Long {
        return when (kind) {
            13 -> {
                val streamInfo = payload as flac.StreamInfo
                return mediautil.Clamp.constrain(
                    timeUs * streamInfo.sampleRate / 1000000L,
                    0,
                    streamInfo.totalSamples - 1
                )
            }
            else -> {
                val streamInfo = payload as seeking.StreamInfo
                return util.Clamp.constrain(
                    timeUs * streamInfo.sampleRate / 1000000L,
                    0,
                    streamInfo.totalSamples - 1
                )
            }
        }
    }

    /**
     * Returns 1 when the codec can take the format and 0 otherwise. Because `&&` binds tighter
     * than `||`, the test is (codec mime differs from both the format mime and its alternate mime)
     * OR (isSupported(format, false) is false). So a codec whose type equals the alternate mime
     * still matches, but only if it reports support. Kind 9 uses the codec types; all other kinds
     * use the decoder types.
     */
    override fun match(info: Any?): Int {
        return when (kind) {
            9 -> {
                val format = payload as media.TrackFormat
                val codecInfo = info as codec.CodecInfo
                val mimeType = format.mimeType
                val infoMimeType = codecInfo.mimeType
                if (!infoMimeType.equals(mimeType) &&
                    !infoMimeType.equals(codec.CodecLookup.alternateMimeType(format)) ||
                    !codecInfo.isSupported(format, false)
                ) 0 else 1
            }
            else -> {
                val format = payload as player.TrackFormat
                val decoderInfo = info as decoders.DecoderInfo
                val mimeType = format.mimeType
                val infoMimeType = decoderInfo.mimeType
                if (!infoMimeType.equals(mimeType) &&
                    !infoMimeType.equals(decoders.DecoderLookup.alternateMimeType(format)) ||
                    !decoderInfo.isSupported(format, false)
                ) 0 else 1
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeMethod(message: Any?, reply: calls.Reply) {
        when (kind) {
            // Kind 4 takes the custom-view callback from element 0 and tells it the view was
            // hidden.
            4 -> {
                val callback = (message as List<Any?>)[0] as WebChromeClient.CustomViewCallback
                val result = try {
                    callback.onCustomViewHidden()
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                reply.send(result)
            }
            // Kind 5 registers a new `webview.Callback` for the payload bridge under the Long id
            // in element 0. It reaches the registry through the bridge's owner.
            5 -> {
                val bridge = payload as webview.Bridge
                val id = (message as List<Any?>)[0] as Long
                val result = try {
                    val registry = ((bridge as webview.BridgeImpl).owner as webview.Registrar).registry
                    registry.attach(id, webview.Callback(bridge))
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                reply.send(result)
            }
            // Kind 6 answers a geolocation prompt using element order: callback, origin, allow
            // flag, retain flag.
            6 -> {
                val args = message as List<Any?>
                val callback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val result = try {
                    callback.invoke(origin, allow, retain)
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                reply.send(result)
            }
            else -> {
                // Every other kind registers a `webview.Reply`, built from the name in element 1
                // and the payload channel, under the id in element 0.
                val channel = payload as webview.Channel
                val args = message as List<Any?>
                val id = args[0] as Long
                val name = args[1] as String
                val result = try {
                    (channel.owner as webview.Registrar).registry.attach(id, webview.Reply(name, channel))
                    replies.Results.wrapResult(null)
                } catch (t: Throwable) {
                    replies.Results.wrapError(t)
                }
                reply.send(result)
            }
        }
    }

    /**
     * Reads the "handled" flag from a JSON reply and passes it to the keys.Handler two levels
     * down, which is the payload of the payload delegate. A null message, a missing key or a
     * non-boolean value all leave `handled` false. `onKeyHandled` runs exactly once whatever the
     * outcome.
     */
    override fun reply(message: Any?) {
        val delegate = payload as TaggedDelegate
        var handled = false
        if (message != null) {
            try {
                handled = (message as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (delegate.payload as keys.Handler).onKeyHandled(handled)
    }

    /**
     * Kinds 8 and the default both hand the stored exception to a session listener; they differ
     * only in the listener type.
     */
    override fun accept(value: Any?) {
        when (kind) {
            8 -> {
                val error = payload as Exception
                (value as drm.SessionListener).onDrmError(error)
            }
            14 -> {
                val output = payload as text.CueOutput
                val cues = value as text.TimedCues
                // Kind 14 always appends the encoded sample to `output.samples`, but passes it to
                // `write` only when no seek time is set or the cue starts at or after it. For
                // example, with a seek time of 5_000_000 a cue starting at 4_000_000 is stored but
                // not written.
                val startTimeUs = cues.startTimeUs
                val bytes = cueformat.CueEncoder.encode(cues.duration, cues.cues)
                val sample = text.CueSample(startTimeUs, bytes)
                output.samples.add(sample)
                val seekTimeUs = output.seekTimeUs
                // -9223372036854775807L marks an unset seek time
                if (seekTimeUs == -9223372036854775807L || cues.startTimeUs >= seekTimeUs) {
                    output.write(sample)
                }
            }
            15 -> {
                val pipe = payload as collect.Pipe
                pipe.add(value as text.TimedCues)
            }
            else -> {
                val error = payload as Exception
                (value as protection.SessionListener).onDrmError(error)
            }
        }
    }

    /**
     * Returns the value unchanged and only checks its type: kind 0 expects a
     * `sourcelist.SourceEntry`, and all other kinds expect a `sources.SourceItem`.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            0 -> value as sourcelist.SourceEntry
            else -> value as sources.SourceItem
        }
    }

    /**
     * Failure path for an async task: logs the exception and, if the plugin still holds a pending
     * channel result, completes it with code "ERROR". This method does not clear `pendingResult`.
     */
    override fun fail(e: Exception) {
        val plugin = payload as OtpPinFieldPlugin
        e.printStackTrace()
        val result = plugin.pendingResult
        if (result != null) {
            result.error("ERROR", e.message, e)
        }
    }

    /**
     * Creates one `TrackEntry` per track, in track-index order, each carrying the group index, the
     * host and that track's support value. An empty group gives an empty stream.
     */
    override fun view(groupIndex: Int, group: media.Group, support: IntArray): collect.Stream {
        val host = payload as selection.Host
        val builder = collect.Streams.builder()
        // Builds one entry per track in the group. support must hold at least group.length values.
        for (index in 0 until group.length) {
            builder.add(selection.TrackEntry(groupIndex, group, index, host, support[index]))
        }
        return builder.build()
    }

    /**
     * Returns true if view is an instance of any listed class. A null view or an empty list gives
     * false.
     */
    override fun matchClasses(view: View?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val classes = payload as Array<Class<*>>
        var found = false
        // Returns on the first class that matches, so the order of `classes` changes only how many
        // checks run, not the result.
        for (index in classes.indices) {
            if (classes[index].isInstance(view)) {
                found = true
                break
            }
        }
        return found
    }

    /**
     * Kinds 0–6 notify a `media.PlayerListener`; kinds 17–22 and all remaining kinds notify a
     * `player.EventListener`. Kinds 2 and 19 read the value from the player at dispatch time
     * instead of using a value captured earlier, so listeners see whatever is current when the
     * call runs.
     */
    override fun dispatch(listener: Any?) {
        when (kind) {
            0 -> {
                val header = payload as media.Header
                (listener as media.PlayerListener).onHeaderChanged(header)
            }
            1 -> {
                val meta = payload as media.Meta
                (listener as media.PlayerListener).onMetaChanged(meta)
            }
            2 -> {
                val component = payload as PlayerComponent
                (listener as media.PlayerListener).onMetaChanged(component.player.meta)
            }
            3 -> {
                val option = payload as media.Option
                (listener as media.PlayerListener).onOptionChanged(option)
            }
            4 -> {
                val chunk = payload as cues.Chunk
                (listener as media.PlayerListener).onChunkChanged(chunk)
            }
            5 -> {
                val opt = payload as media.Opt
                (listener as media.PlayerListener).onOptChanged(opt)
            }
            6 -> {
                val node = payload as media.Node
                (listener as media.PlayerListener).onNodeChanged(node)
            }
            17 -> {
                val datum = payload as decoder.Datum
                (listener as player.EventListener).onDatumChanged(datum)
            }
            18 -> {
                val row = payload as player.Row
                (listener as player.EventListener).onRowChanged(row)
            }
            19 -> {
                val unit = payload as player.Unit
                (listener as player.EventListener).onRowChanged(unit.player.row)
            }
            20 -> {
                val buffer = payload as metadata.Buffer
                (listener as player.EventListener).onBufferChanged(buffer)
            }
            21 -> {
                val number = payload as player.Number
                (listener as player.EventListener).onNumberChanged(number)
            }
            22 -> {
                val cell = payload as cuegroup.Cell
                (listener as player.EventListener).onCellChanged(cell)
            }
            else -> {
                val sink = payload as video.Sink
                (listener as player.EventListener).onSinkChanged(sink)
            }
        }
    }
}

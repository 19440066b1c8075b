/*
 * Checks TaggedDelegate, whose kind picks what each of its callback methods does with the payload.
 * Each test builds delegates of chosen kinds and asserts what they return, reply, write or call.
 * Robolectric supplies the Android classes, and replies collects, in order, every reply sent
 * through reply.
 */
package app.channel

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.TextView
import com.google.common.collect.ImmutableList
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaggedDelegateTest {
    val replies = ArrayList<Any?>()
    val reply = calls.Reply(messaging.Handler { replies.add(it) }, 1, null)

    @Test
    fun adjustPositionConvertsAndClamps() {
        // Kind 13 and kind 0 are expected to give identical results.
        for (kind in listOf(13, 0)) {
            val d = TaggedDelegate(kind, flac.StreamInfo(44100, 200000))
            // 2,500,000 us at 44,100 Hz is sample 110,250; -5 clamps to 0, and 10 s clamps to
            // 199,999, the last of 200,000 samples.
            assertEquals(listOf(110250L, 0L, 199999L), listOf(2500000L, -5L, 10000000L).map(d::adjustPosition))
        }
    }

    @Test
    fun matchNeedsTheMimeTypeOrItsAlternateAndAPlayedCodec() {
        val joc = media.TrackFormat("audio/eac3-joc", "ec+3")
        val infos = listOf(
            codec.CodecInfo("audio/eac3-joc", "ec+3"),
            codec.CodecInfo("audio/eac3", "ec+3"),
            codec.CodecInfo("audio/eac3", "ec-3"),
            codec.CodecInfo("audio/mp4a", "ec+3"),
        )
        for (kind in listOf(9, 0)) {
            // An exact MIME type with ec+3 matches, and so does the eac3 alternate with ec+3; eac3
            // listing only ec-3 fails on codec, and mp4a fails on MIME type.
            assertEquals(listOf(1, 1, 0, 0), infos.map(TaggedDelegate(kind, joc)::match))
            // A format without codecs matches a decoder that lists none.
            assertEquals(1, TaggedDelegate(kind, media.TrackFormat("audio/opus")).match(codec.CodecInfo("audio/opus")))
        }
    }

    @Test
    fun invokeMethodSendsOneReplyPerCall() {
        val registrar = webview.Registrar()
        var hidden = 0
        var granted: List<Any>? = null
        // Kind 4 invokes the CustomViewCallback given as the first argument; hidden counts one
        // call.
        TaggedDelegate(4, null).invokeMethod(listOf(WebChromeClient.CustomViewCallback { hidden++ }), reply)
        // A callback that throws must still yield exactly one reply, an error envelope.
        TaggedDelegate(4, null).invokeMethod(listOf(WebChromeClient.CustomViewCallback { error("gone") }), reply)
        val callback = GeolocationPermissions.Callback { o, a, r -> granted = listOf(o, a, r) }
        // Kind 6 hands origin, allow and retain to the geolocation callback.
        TaggedDelegate(6, null).invokeMethod(listOf(callback, "https://a.test", true, false), reply)
        // Kind 5 registers a webview.Callback under id 7 in the bridge's registrar.
        TaggedDelegate(5, webview.BridgeImpl(registrar)).invokeMethod(listOf(7L), reply)
        // Kind 7 registers a webview.Reply, named by the second argument, under id 8.
        TaggedDelegate(7, webview.Channel(registrar)).invokeMethod(listOf(8L, "pins"), reply)
        assertEquals(1, hidden)
        assertEquals(listOf("https://a.test", true, false), granted)
        // The failing call's reply matches wrapError; its stack trace entry is not compared.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: gone"), (replies[1] as List<*>).take(2))
        // Removing the error reply by value leaves the four successes, each [null].
        assertEquals(List(4) { listOf(null) }, replies - setOf(replies[1]))
        assertTrue(registrar.registry.instances[7] is webview.Callback)
        assertEquals("pins", (registrar.registry.instances[8] as webview.Reply).name)
    }

    @Test
    fun replyHandsOnHandledOnce() {
        val heard = ArrayList<Boolean>()
        // An outer kind-0 delegate over an inner kind-0 delegate that holds the keys.Handler.
        val d = TaggedDelegate(0, TaggedDelegate(0, keys.Handler { heard.add(it) }))
        // true gives true; false, a null reply and an object without handled all give false, once
        // each.
        listOf(JSONObject("{\"handled\":true}"), JSONObject("{\"handled\":false}"), null, JSONObject()).forEach(d::reply)
        assertEquals(listOf(true, false, false, false), heard)
    }

    @Test
    fun acceptForwardsErrorsKeepsEverySampleAndWritesFromTheSeekTime() {
        val errors = ArrayList<Exception>()
        val e = Exception("drm")
        // Kinds 8 and 16 both pass their payload exception to the DRM listener.
        TaggedDelegate(8, e).accept(drm.SessionListener { errors.add(it) })
        TaggedDelegate(16, e).accept(drm.SessionListener { errors.add(it) })
        assertEquals(listOf(e, e), errors)
        val out = ByteArrayOutputStream()
        val output = text.CueOutput(out)
        // Kind 14 over a CueOutput keeps every sample but writes only those starting at or after
        // seekTimeUs.
        val d = TaggedDelegate(14, output)
        d.accept(text.TimedCues(listOf("a"), 5, 1))
        output.seekTimeUs = 10
        // The cue at 9 falls before the seek time of 10, so it is kept but not written.
        d.accept(text.TimedCues(listOf("b"), 9, 1))
        d.accept(text.TimedCues(listOf("c"), 10, 2))
        assertEquals(listOf(5L, 9L, 10L), output.samples.map { it.startTimeUs })
        assertArrayEquals(output.samples[0].bytes + output.samples[2].bytes, out.toByteArray())
        DataInputStream(output.samples[2].bytes.inputStream()).run {
            // The sample bytes follow CueEncoder: duration 2, count 1, then c.
            assertEquals(listOf(2L, 1, "c"), listOf(readLong(), readInt(), readUTF()))
        }
        val pipe: collect.Pipe = ImmutableList.builder()
        val cues = text.TimedCues(listOf(), 0, 0)
        // Kind 15 appends the cues to a Guava list builder.
        TaggedDelegate(15, pipe).accept(cues)
        assertEquals(listOf(cues), pipe.build())
    }

    @Test
    fun applyCasts() {
        val entry = sourcelist.SourceEntry()
        assertSame(entry, TaggedDelegate(0, null).apply(entry))
        assertSame(entry, TaggedDelegate(1, null).apply(entry))
        // apply casts to SourceEntry: the same instance comes back, and a string throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { TaggedDelegate(0, null).apply("x") }
    }

    @Test
    fun viewMakesOneEntryPerTrack() {
        val host = selection.Host()
        val group = media.Group(media.TrackFormat("a"), media.TrackFormat("b"))
        val entries = listOf(selection.TrackEntry(3, group, 0, host, 4), selection.TrackEntry(3, group, 1, host, 0))
        // One entry per format, with track indexes 0 and 1 and support taken from the matching
        // slot.
        assertEquals(entries, TaggedDelegate(0, host).view(3, group, intArrayOf(4, 0)))
    }

    @Test
    fun matchClassesFindsAListedClass() {
        val view = TextView(RuntimeEnvironment.getApplication())
        val found = listOf(
            TaggedDelegate(0, arrayOf(Button::class.java, TextView::class.java)).matchClasses(view),
            TaggedDelegate(0, arrayOf(Button::class.java)).matchClasses(view),
            TaggedDelegate(0, arrayOf(TextView::class.java)).matchClasses(null),
            TaggedDelegate(0, arrayOf<Class<*>>()).matchClasses(view),
        )
        // True only for a non-null view that is an instance of a listed class; an empty list never
        // matches.
        assertEquals(listOf(true, false, false, false), found)
    }

    @Test
    fun dispatchReachesEachListenerMethodWithItsValue() {
        val heard = ArrayList<Pair<String, Any?>>()
        val types = arrayOf(media.PlayerListener::class.java, player.EventListener::class.java)
        // A proxy for both listener interfaces records the name and first argument of each method
        // called.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, types) { _, m, a -> heard.add(m.name to a[0]); null }
        val values = mapOf(
            0 to media.Header(), 1 to media.Meta(), 3 to media.Option(), 4 to cues.Chunk(), 5 to media.Opt(),
            6 to media.Node(), 17 to decoder.Datum(), 18 to player.Row(), 20 to metadata.Buffer(),
            21 to player.Number(), 22 to cuegroup.Cell(), 23 to video.Sink(),
        )
        values.forEach { (kind, value) -> TaggedDelegate(kind, value).dispatch(listener) }
        val names = "Header Meta Option Chunk Opt Node Datum Row Buffer Number Cell Sink".split(" ")
        // mapOf keeps insertion order, so names pair with values in kind order.
        assertEquals(names.map { "on${it}Changed" }.zip(values.values), heard)
        heard.clear()
        val component = PlayerComponent(media.Player(media.Meta()))
        val unit = player.Unit(player.Player(player.Row()))
        val read = listOf(TaggedDelegate(2, component), TaggedDelegate(19, unit))
        component.player.meta = media.Meta()
        unit.player.row = player.Row()
        read.forEach { it.dispatch(listener) }
        // Kinds 2 and 19 read meta and row at dispatch time, so they report the replacements.
        assertEquals(listOf("onMetaChanged" to component.player.meta, "onRowChanged" to unit.player.row), heard)
    }
}

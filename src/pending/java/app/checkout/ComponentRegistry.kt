/*
 * Gathers small adapters and string helpers in one class. An instance implements several library
 * callback interfaces, and each method forwards its argument to a single call: platform info
 * lookup, DRM creation for a scheme, byte encoding, loading an extractor by reflection, or an ID3
 * frame-id test. The class has no fields, so one instance can serve every interface in any order.
 * The companion holds static helpers that build strings, register algorithms on a
 * ConfigurableProvider, or fill collections. Every one of these helpers finishes in a single call.
 */
package app.checkout

import android.content.Context
import androidx.media3.exoplayer.drm.p
import androidx.media3.exoplayer.drm.s_2
import app.player.events.PlayerEventListener
import com.google.android.datatransport.Transformer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.gson.Gson
import com.google.gson.JsonObject
import extraction.ContainerExtractor
import extraction.ExtractorCatalog
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.UUID
import media.ListenerCollection
import media.ValueConsumer
import metadata.TagDecoder
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class ComponentRegistry() :

    ListenerCollection.Event, ValueConsumer, ExtractorCatalog.ExtensionHolder.ConstructorProvider, TagDecoder.FramePredicate, TabLayoutMediator.TabConfigurationStrategy,

    LibraryVersionComponent.VersionExtractor<Any>, Transformer<Any, Any>, p.c_2 {

    constructor(eventTime: PlayerEventListener.EventTime?, label: String?, first: Long, second: Long) : this()

    /**
     * Casts the argument to Context, so an argument of any other type throws ClassCastException.
     */
    override fun extract(context: Any): String = FirebaseCommonRegistrar.b(context as Context)

    /**
     * Forwards the scheme UUID unchanged and returns whatever s_2.n gives.
     */
    override fun c(drmScheme: UUID): p = s_2.n(drmScheme)

    /**
     * Encodes a MessagingClientEventExtension to bytes; input of any other type throws
     * ClassCastException.
     */
    override fun apply(input: Any): Any = (input as MessagingClientEventExtension).toByteArray()

    /**
     * Looks up the MIDI extractor by name at run time, so it works only when that class is on the
     * classpath. If the class is absent, ClassNotFoundException propagates. A class that is not a
     * ContainerExtractor makes asSubclass throw ClassCastException.
     */
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    override fun loadExtractorConstructor(): Constructor<out ContainerExtractor> =
        Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(ContainerExtractor::class.java).getConstructor()

    // COMM or MLLT frame ids; in version 2 tags only the first three letters count.
    override fun isCodecMarker(majorVersion: Int, one: Int, two: Int, three: Int, four: Int): Boolean = one == 67 && two == 79 && three == 77 && (four == 77 || majorVersion == 2) || one == 77 && two == 76 && three == 76 && (four == 84 || majorVersion == 2)

    /**
     * Only casts the listener, so the single effect is a ClassCastException for any other type.
     */
    override fun invoke(listener: Any?) {
        listener as PlayerEventListener
    }

    /**
     * Casts the session and calls c on it; a session of any other type throws ClassCastException.
     */
    override fun accept(serverSession: Any?) {

    (serverSession as androidx.media3.exoplayer.drm.h_2.a_2).c()
    }

    /**
     * Leaves every tab as it is, whatever its position.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    }

    companion object {

    /**
     * Always throws NullPointerException, whatever the arguments.
     */
    @JvmStatic fun failUnsupported(value: Int, value2: Int, type: Class<*>?) {
        throw NullPointerException()
    }
    /**
     * A null arg2 is appended as the text "null", so concat("a", null) gives "anull".
     */
    @JvmStatic fun concat(arg1: String, arg2: String?): String = StringBuilder(arg1).append(arg2).toString()

    /**
     * initSize only presets the builder's capacity, and null parts append as "null".
     */
    @JvmStatic fun buildString(initSize: Int, arg1: String?, consumed: String?): String = StringBuilder(initSize).append(arg1).append(consumed).toString()

    /**
     * Overflow wraps silently, so Int.MAX_VALUE plus 1 gives Int.MIN_VALUE.
     */
    @JvmStatic fun sumInts(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d


    /**
     * For example, term "a" (hash 97), base 3 and offset 2 give (97 + 3) * 2 = 200; overflow
     * wraps.
     */
    @JvmStatic fun hashScaled(term: String, base: Int, offset: Int): Int = (term.hashCode() + base) * offset

    /**
     * Multiplies a by b, then adds c and d, so 2, 3, 4, 5 gives 15.
     */
    @JvmStatic fun combineLongs(a: Long, b: Long, c: Long, d: Long): Long = a * b + c + d
    /**
     * Registers the algorithm first, then returns a fresh builder that holds only final.
     */
    @JvmStatic fun registerAndBuild(alg: ConfigurableProvider, oid: String?, id: ASN1ObjectIdentifier?, rest: String?, final: String?): StringBuilder {
        alg.addAlgorithm(oid, id, rest)

        return StringBuilder().append(final)
    }

    /**
     * Appends the four parts in order; each null part becomes "null".
     */
    @JvmStatic fun buildChain(initialCapacity: Int, first: String?, nullString1: String?, nullString2: String?, d: String?): StringBuilder = StringBuilder(initialCapacity).append(first).append(nullString1).append(nullString2).append(d)

    /**
     * Registers under candidateKey with prefix + suffix as the value, and a null part turns into
     * "null" inside that string.
     */
    @JvmStatic fun registerConcat(prefix: String?, suffix: String?, alg: ConfigurableProvider, candidateKey: String?, candidateValue: ASN1ObjectIdentifier?) {

    alg.addAlgorithm(candidateKey, candidateValue, prefix + suffix)
    }

    /**
     * Kotlin's nullable-string plus turns each null part into "null", so (null, "-", "x") gives
     * "null-x".
     */
    @JvmStatic fun concatThree(leftPart: String?, infix: String?, suffix: String?): String = leftPart +
            infix + suffix
    /**
     * Changes both entries and map in place, then returns a new empty list sized to capacity. The
     * map keeps the item list itself, so later edits to item show through the map.
     */
    @JvmStatic fun collectEntries(entries: java.util.ArrayList<String>, fallback: String, key: Int, map: java.util.HashMap<Int, java.util.ArrayList<String>>, item: java.util.ArrayList<String>, capacity: Int): java.util.ArrayList<String> {


    // fill the list
        entries.add(fallback)
        // Replaces any list already stored under key.
        map[key] = item

        return java.util.ArrayList<String>(capacity)
    }

    /**
     * Changes out in place, and a null message appends as "null".
     */
    @JvmStatic fun appendIOMessage(e: IOException, out: StringBuilder): String = out.append(e.message).toString()

    /**
     * Registers name with below, then returns around + objectId; that return value does not depend
     * on the registration.
     */
    @JvmStatic fun registerAndConcat(alg: ConfigurableProvider, name: String?, below: String?, around: String?, objectId: String?): String {
    alg.addAlgorithm(name, below)

    return around + objectId
    }

    /**
     * Changes sb in place, so the caller's builder also keeps both parts.
     */
    @JvmStatic fun appendTwo(sb: StringBuilder, first: String?, second: String?): String {
        sb.append(first)
        sb.append(second)

        return sb.toString()
    }

    /**
     * The registered key is the builder's whole text after the id is appended, so any earlier text
     * in sb becomes part of that key.
     */
    @JvmStatic fun appendAndRegisterId(sb: StringBuilder, id: ASN1ObjectIdentifier?, alg: ConfigurableProvider, rest: String?) {
    sb.append(id)
    alg.addAlgorithm(sb.toString(), rest)
    }


    /**
     * Returns the builder's full text, including anything it held before the call.
     */
    @JvmStatic fun appendThree(sb: StringBuilder, first: String?, second: String?, third: String?): String {

        sb.append(first)
        sb.append(second)
        sb.append(third)
        return sb.toString()
    }

    /**
     * A builder holding "x" with base "y" and c '.' gives "xy.".
     */
    @JvmStatic fun appendCharSuffix(sb: StringBuilder, base: String?, c: Char): String {
        sb.append(base)
        sb.append(c)
        return sb.toString()
    }

    /**
     * Puts the entries in order, so a repeated key keeps the later value; if firstKey equals
     * fourthKey, fourthValue wins.
     */
    @JvmStatic fun fillMap(firstValue: Int, map: HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String, thirdValue: Int, thirdKey: String, fourthValue: Int, fourthKey: String) {
        map[firstKey] = firstValue
        map[secondKey] = secondValue
        map[thirdKey] = thirdValue
        map[fourthKey] = fourthValue
    }
    /**
     * ("n=", 5, ";") gives "n=5;".
     */
    @JvmStatic fun buildIntString(prefix: String, value: Int, suffix: String?): String = StringBuilder(prefix).append(value).append(suffix).toString()

    /**
     * Appends the exception's toString, or "null" when value is null.
     */
    @JvmStatic fun concatException(prefix: String, value: Exception?): String = StringBuilder(prefix).append(value).toString()

    /**
     * Appends the identifier's string form between base and tail.
     */
    @JvmStatic fun concatIdAndString(base: String, id: ASN1ObjectIdentifier?, tail: String?): String = StringBuilder(base).append(id).append(tail).toString()

    @JvmStatic fun concatId(previousMessagePdv: String, ident: ASN1ObjectIdentifier?): String = StringBuilder(previousMessagePdv).append(ident).toString()

    /**
     * Appends the sequence's element count, so a two-element sequence adds "2".
     */
    @JvmStatic fun appendSequenceSize(item: ASN1Sequence, builder: StringBuilder): String = builder.append(item.size()).toString()

    @JvmStatic fun concatThree2(a: String, b: String?, c: String?): String = StringBuilder(a).append(b).append(c).toString()

    /**
     * Creates a new Gson on each call, and a null json yields null.
     */
    @JvmStatic fun fromJsonObject(json: JsonObject?, add: Class<*>?): Any? {
        return Gson().fromJson(json, add)
    }

    /**
     * The separator is appended once, right after prefix, and not between the later parts.
     */
    @JvmStatic fun concatFive(prefix: String, separator: String?, first: String?, second: String?, third: String?): String = StringBuilder(prefix).append(separator).append(first).append(second).append(third).toString()
    }
}

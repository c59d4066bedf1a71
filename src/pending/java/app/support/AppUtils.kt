/*
 * Supplies an extractor factory that offers one bundled extractor, and a listener event that only
 * casts its listener. The companion holds static helpers for view inflation, string building,
 * algorithm registration on a ConfigurableProvider, ASN.1 handling and EC field arithmetic.
 * Helpers that take a StringBuilder change it in place. Several of them then return a new builder
 * for the caller's next step instead of the one passed in.
 */
package app.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.player.events.PlayerEventListener
import extraction.ContainerExtractor
import extraction.ExtractorFactory
import java.io.IOException
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlinx.coroutines.A_2
import media.ListenerCollection
import media.Logger
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.math.ec.ECFieldElement

class AppUtils(eventTime: PlayerEventListener.EventTime?, value: Int) : ExtractorFactory, ListenerCollection.Event {

    /**
     * Builds a new array with a new BundledExtractor on every call.
     */
    override fun createProviders(): Array<ContainerExtractor> = arrayOf(BundledExtractor())

    /**
     * Only casts the listener; a listener of any other type throws ClassCastException.
     */
    override fun invoke(listener: Any?) {
        listener as PlayerEventListener
    }

    companion object {

    /**
     * Uses the parent's context. typeView, not parent, gives the layout params and the attach
     * target.
     */
    @JvmStatic
    fun inflateView(parent: ViewGroup, layoutId: Int, typeView: ViewGroup?, attachToRoot: Boolean, nullValue: String?): View =
        LayoutInflater.from(parent.context).inflate(layoutId, typeView, attachToRoot)


    /**
     * Returns the builder rather than a string so the caller can keep appending.
     */
    @JvmStatic fun buildIntString(prefix: String, value: Int, middle: String?): StringBuilder = StringBuilder(prefix).append(value).append(middle)

    /**
     * Changes sb in place, and a null message appends as "null".
     */
    @JvmStatic fun appendExceptionMessage(exception: Exception, sb: StringBuilder): String = sb.append(exception.message).toString()

    /**
     * ("w=", 3, ",h=", 4) gives "w=3,h=4".
     */
    @JvmStatic fun formatIntPair(first: String, firstValue: Int, second: String?, secondValue: Int): String = StringBuilder(first).append(firstValue).append(second).append(secondValue).toString()
    /**
     * Copies the first size args and pads with nulls when size exceeds the array, then formats in
     * the default locale. A negative size throws.
     */
    @JvmStatic fun formatArgs(args: Array<Any?>, size: Int, format: String, message: String?): String =

        format.format(*java.util.Arrays.copyOf(args, size))

    /**
     * Registers the builder's whole text, ending in constant, as the key. Returns a new builder
     * that holds only suffixForProvider.
     */
    @JvmStatic fun appendAlgorithmId(prefix: StringBuilder, constant: ASN1ObjectIdentifier?, provider: ConfigurableProvider, alg: String?, suffixForProvider: String?): StringBuilder {

        prefix.append(constant)
        provider.addAlgorithm(prefix.toString(), alg)
        return StringBuilder().append(suffixForProvider)
        }

    /**
     * Here the builder's text becomes the registered value, and key stays the name.
     */
    @JvmStatic fun appendCharsAndRegister(prefix: StringBuilder, infix: String?, provider: ConfigurableProvider, key: String?, suffix: String?): StringBuilder {
        prefix.append(infix)
        provider.addAlgorithm(key, prefix.toString())
        return StringBuilder().append(suffix)
        }

    /**
     * Returns a new builder that starts from suffix.
     */
    @JvmStatic fun appendIdAndRegister(prefix: StringBuilder, constant: ASN1ObjectIdentifier?, provider: ConfigurableProvider, key: String?, suffix: String): StringBuilder {
        prefix.append(constant)
        provider.addAlgorithm(prefix.toString(), key)
        return StringBuilder(suffix)
        }

    /**
     * A Class prints via toString, so String.class adds "class java.lang.String".
     */
    @JvmStatic fun concatClass(prefix: String, value: Class<*>?): String = StringBuilder(prefix).append(value).toString()

    /**
     * capacity only presets the builder's size, and null parts append as "null".
     */
    @JvmStatic fun buildString(capacity: Int, s1: String?, nullString1: String?, s2: String?): String = StringBuilder(capacity).append(s1).append(nullString1).append(s2).toString()

    @JvmStatic fun concatFragment(prefix: String, value: Fragment?, suffix: String?): String = StringBuilder(prefix).append(value).append(suffix).toString()

    /**
     * Clones the octets, so changes to the result leave the sequence untouched. A bad index or a
     * non-octet element makes the library throw.
     */
    @JvmStatic fun getOctetsAt(data: ASN1Sequence, index: Int): ByteArray? = org.bouncycastle.util.Arrays.clone(ASN1OctetString.getInstance(data.getObjectAt(index)).octets)

    /**
     * Passes s2 as the first argument to Logger.log and s1 followed by value as the second.
     */
    @JvmStatic fun logFormatted(s1: String, value: Int, s2: String?) = Logger.log(s2, StringBuilder(s1).append(value).toString())

    /**
     * Changes prefix in place and returns its full text.
     */
    @JvmStatic fun appendIntAndString(prefix: StringBuilder, value: Int, suffix: String?): String {
        prefix.append(value)
        prefix.append(suffix)
        return prefix.toString()
    }

    /**
     * Changes builder in place and returns its full text.
     */
    @JvmStatic fun appendLongAndString(builder: StringBuilder, value: Long, str: String?): String {

    builder.append(value)
    builder.append(str)
    return builder.toString()
    }

    /**
     * Returns the builder so the caller can keep appending.
     */
    @JvmStatic fun buildLongString(a: String, b: Long, c: String?): StringBuilder = StringBuilder(a).append(b).append(c)

    @JvmStatic fun buildThree(prefix: String, first: String?, second: String?): StringBuilder = StringBuilder(prefix).append(first).append(second)

    /**
     * Always throws NullPointerException, whatever the argument.
     */
    @JvmStatic fun failUnreachable(value: Any?) {
        throw NullPointerException()
    }

    /**
     * The builder keeps both parts, and its whole text is registered as the value for key.
     */
    @JvmStatic fun appendTwoAndRegister(prefix: StringBuilder, infix: String?, extra: String?, provider: ConfigurableProvider, key: String?) {
        prefix.append(infix)
        prefix.append(extra)
        provider.addAlgorithm(key, prefix.toString())
    }

    /**
     * Scales a - b by t and adds base, so (10, 4, 0.5, 1) gives 4.
     */
    @JvmStatic fun lerp(a: Float, b: Float, t: Float, base: Float): Float = (a - b) * t + base

    /**
     * The iterator covers one newly created b_2, and remove throws UnsupportedOperationException
     * because the backing list is fixed-size.
     */
    @JvmStatic
    fun loadServiceIterator(): MutableIterator<A_2> = try {

        Arrays.asList<A_2>(kotlinx.coroutines.android.b_2()).iterator()
    } catch (e: Throwable) {
        // Any Throwable, Errors included, is rethrown with its message and with the original as
        // the cause.
        throw ServiceConfigurationError(e.message, e)
    }

    /**
     * Adds chainId, wrapped as a DER sequence, to parts and then returns a new empty vector.
     */
    @JvmStatic fun wrapSequence(chainId: ASN1EncodableVector, parts: ASN1EncodableVector): ASN1EncodableVector {
        parts.add(DERSequence(chainId))
        return ASN1EncodableVector()
    }

    @JvmStatic fun concatIOException(prefix: String, value: IOException?): String = StringBuilder(prefix).append(value).toString()

    /**
     * Computes x squared plus c plus d in the element's field.
     */
    @JvmStatic fun squareAndAdd(x: ECFieldElement, c: ECFieldElement, d: ECFieldElement): ECFieldElement = x.square().add(c).add(d)

    /**
     * Uses the runtime class name, so an ArrayList gives prefix + "java.util.ArrayList".
     */
    @JvmStatic fun concatClassName(address: Any, prefix: String): String = prefix + address.javaClass.name

    }
}

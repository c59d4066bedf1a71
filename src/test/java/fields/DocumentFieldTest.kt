/*
 * Robolectric tests of DocumentFieldHelperBuilder: each one sets the store's country by passing a
 * StorePreference parsed from JSON to StoreConfig.updateConfig. It then builds helpers on a fresh
 * EditText and checks either their classes or what validate returns and leaves in the field's
 * error. The builder's choice follows the config set just before each call, so store() must come
 * first. tearDown passes null to updateConfig after every test so no country carries into the
 * next.
 */
package fields

import android.widget.EditText
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.brazil.DocumentFieldHelperBrazil
import br.com.mibevel.utils.ui.fields.brazil.PhoneFieldHelperBrazil
import br.com.mibevel.utils.ui.fields.brazil.ZipCodeFieldHelperBrazil
import br.com.mibevel.utils.ui.fields.chile.DocumentFieldHelperChile
import br.com.mibevel.utils.ui.fields.chile.PhoneFieldHelperChile
import br.com.mibevel.utils.ui.fields.chile.ZipCodeFieldHelperChile
import br.com.mibevel.utils.ui.fields.equador.DocumentFieldHelperEquador
import br.com.mibevel.utils.ui.fields.equador.PhoneFieldHelperEquador
import br.com.mibevel.utils.ui.fields.equador.PostalCodeFieldHelperEquador
import com.google.gson.Gson
import fields.DocumentField.DocumentFieldHelperBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The document, phone and postal code fields that the forms take from DocumentFieldHelperBuilder. */
@RunWith(RobolectricTestRunner::class)
class DocumentFieldTest {

    private fun input() = EditText(RuntimeEnvironment.getApplication())

    /**
     * For example, store("CHL") parses {"CountryCode":"CHL"}, so the JSON sets no other field of
     * the StorePreference.
     */
    private fun store(countryCode: String) =
        StoreConfig.updateConfig(Gson().fromJson("""{"CountryCode":"$countryCode"}""", StorePreference::class.java))

    @After
    fun tearDown() = StoreConfig.updateConfig(null)

    /** The document, phone and postal code fields the builder gives for the store's country. */
    private fun fields() = with(DocumentFieldHelperBuilder) {
        // The three entry points give, in order, the document, phone and postal code helper, and
        // only their classes are compared.
        listOf(newBuilder().build(input()), getInstance().createPhoneHelper(input()), create().setField(input())).map { it.javaClass }
    }

    @Test
    fun theBuilderGivesTheHelpersOfTheStoresCountry() {
        store("BRA")
        assertEquals(listOf(DocumentFieldHelperBrazil::class.java, PhoneFieldHelperBrazil::class.java, ZipCodeFieldHelperBrazil::class.java), fields())
        store("CHL")
        assertEquals(listOf(DocumentFieldHelperChile::class.java, PhoneFieldHelperChile::class.java, ZipCodeFieldHelperChile::class.java), fields())
        store("ECU")
        assertEquals(listOf(DocumentFieldHelperEquador::class.java, PhoneFieldHelperEquador::class.java, PostalCodeFieldHelperEquador::class.java), fields())
        // The Ecuadorian screens ask for their phone by locale, whatever the store.
        store("BRA")
        // Through forLocale, build gives a phone helper, where newBuilder().build gave the
        // document helper above.
        assertEquals(PhoneFieldHelperEquador::class.java, DocumentFieldHelperBuilder.forLocale(Locale("es-EC", "EC")).build(input()).javaClass)
    }

    /** Types [number] into the store's document field: whether it passes and the message shown. */
    private fun document(countryCode: String, number: String): Pair<Boolean, String?> {
        store(countryCode)
        val field = DocumentFieldHelperBuilder.newBuilder().build(input())
        field.editText.setText(number)
        // validate(true) runs before the error is read, so the pair shows the message it set; a
        // field that passes leaves the error null.
        return field.validate(true) to field.editText.error?.toString()
    }

    @Test
    fun wrongCpfRutAndCedulaAreRefusedAndRightOnesPass() {
        // These two CPFs differ only in the last digit, a check digit, so the refusal comes from
        // the check-digit rule rather than the length or format.
        assertEquals(true to null, document("BRA", "11144477735"))
        assertEquals(false to "CPF inválido", document("BRA", "11144477736"))
        assertEquals(true to null, document("CHL", "12.345.678-5"))
        assertEquals(true to null, document("CHL", "11.111.111-1"))
        // This is the same number as the accepted 12.345.678-5 but with K after the hyphen, so the
        // check character alone decides.
        assertEquals(false to "RUT inválido", document("CHL", "12.345.678-K"))
        assertEquals(true to null, document("ECU", "1710034065"))
        // A five-digit number is refused with the generic message.
        assertEquals(false to "Documento inválido", document("ECU", "17100"))
    }

    @Test
    fun aRequiredEmptyPhoneShowsTheMessageAndAnOptionalOnePasses() {
        store("BRA")
        val phone = DocumentFieldHelperBuilder.getInstance().createPhoneHelper(input())
        // Until setRequired is called, an empty phone passes and sets no error.
        assertTrue(phone.validate(true))
        assertNull(phone.editText.error)

        // The same empty field now fails and shows the Brazilian store's message.
        phone.setRequired(true)
        assertFalse(phone.validate(true))
        assertEquals("Informe o telefone", phone.editText.error?.toString())
    }
}

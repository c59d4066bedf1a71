/*
 * Tests editing the client's data on EditClientActivity, reached the way a person does: through
 * the profile's "Meus dados" row. setUp logs in through LoginActivity's form, and tearDown logs
 * out. One test saves a new name and phone, then checks them on reopening and in the profile
 * greeting. Another grants the photo permission and picks an image in ImagePickerActivity, then
 * waits for the profile avatar to become a bitmap. The third leaves the last name empty and checks
 * that the field error shows and that no /client/update request is sent. All tests share one
 * StoreServer held in the companion.
 */
package br.com.mibevel.client.presentation.edit

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import androidx.core.view.allViews
import br.com.mibevel.utils.ui.helper.ImagePickerTest
import com.esafirm.imagepicker.features.ImagePickerActivity
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import br.com.mibevel.base.LoginActivity
import br.com.mibevel.base.ProfileActivity
import br.com.mibevel.base.R
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer
import java.util.UUID

/** The client's data, edited on the screen that the profile's "Meus dados" row opens (EDIT_CLIENT). */
@RunWith(RobolectricTestRunner::class)
class EditClientTest {

    companion object {
        /**
         * lazy starts the server on first use and then reuses it. No test stops it.
         */
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
        // Logs in through the real form. The wait ends once the login screen finishes.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_field).setText("maria.souza@example.com")
        login.findViewById<EditText>(R.id.password_field).setText("Senha123")
        login.findViewById<View>(R.id.login_button).performClick()
        assertTrue(StoreDevice.idleUntil { login.isFinishing })
    }

    @After
    fun tearDown() = ClientUtils.logout()

    private fun openProfile(): ProfileActivity {
        // A plain Activity only launches the redirect. follow then returns the ProfileActivity it
        // started.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.redirect.openRedirect(home, ModuleName.PROFILE)
        return StoreDevice.follow(home, ProfileActivity::class.java)!!
    }

    /** The profile's "Meus dados" row, with the client's data loaded into the form. */
    private fun openMyData(): EditClientActivity {
        val profile = openProfile()
        val menu = profile.findViewById<ViewGroup>(R.id.menu_container)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { StoreDevice.texts(it).contains("Meus dados") }.performClick()
        val screen = StoreDevice.follow(profile, EditClientActivity::class.java)!!
        // A filled email field shows that the client's data has loaded into the form.
        assertTrue(StoreDevice.idleUntil { screen.findViewById<EditText>(R.id.editAccount_email).text.isNotEmpty() })
        return screen
    }

    @Test
    fun aNewNameAndPhoneAreSavedAndShownOnReopening() {
        val screen = openMyData()
        assertEquals("Maria", screen.findViewById<EditText>(R.id.editAccount_name).text.toString())
        screen.findViewById<EditText>(R.id.editAccount_name).setText("Mariana")
        screen.findViewById<EditText>(R.id.phone).setText("11912345678")
        screen.findViewById<View>(R.id.editAccount_saveChanges).performClick()
        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
        // Saving ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).resultCode)

        val again = openMyData()
        assertEquals("Mariana", again.findViewById<EditText>(R.id.editAccount_name).text.toString())
        // The phone is compared on digits only, whatever formatting the field applies.
        assertTrue(again.findViewById<EditText>(R.id.phone).text.toString().filter(Char::isDigit) == "11912345678")
        // The profile greeting uses the new first name.
        assertTrue(StoreDevice.texts(openProfile().window.decorView).contains("Olá, Mariana"))
    }

    @Test
    fun aPhotoPickedOnTheDeviceIsTheProfilesPicture() {
        // Registers ImagePickerTest.Gallery under MediaStore's authority, so media queries are
        // answered by it.
        Robolectric.setupContentProvider(ImagePickerTest.Gallery::class.java, MediaStore.AUTHORITY)
        val before = openProfile().findViewById<ImageView>(R.id.avatar_image)
        // Before any photo is picked, the avatar stays a non-bitmap for the full 500 ms.
        assertFalse(StoreDevice.idleUntil(500) { before.drawable is BitmapDrawable })
        val screen = openMyData()
        screen.findViewById<View>(R.id.editAccount_profileImage).performClick()

        // The system's permission dialog, allowed.
        val asked = shadowOf(screen).lastRequestedPermission
        // The permissions are granted, then the result is delivered. An IntArray of zeros means
        // PERMISSION_GRANTED for each one.
        shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The picker intent the screen started for a result is built as a real
        // ImagePickerActivity.
        val started = shadowOf(screen).nextStartedActivityForResult
        val gallery = Robolectric.buildActivity(ImagePickerActivity::class.java, started.intent).setup().get()
        // Selects the item at position 1 in the picker's only ListView, then presses its only
        // Button.
        gallery.window.decorView.allViews.filterIsInstance<ListView>().single().performItemClick(null, 1, 1)
        gallery.window.decorView.allViews.filterIsInstance<Button>().single().performClick()
        // Hands the picker's result code and data back to the screen, as the system would.
        shadowOf(screen).receiveResult(started.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        // Waits until a saved image file exists for the current client.
        assertTrue(StoreDevice.idleUntil { ClientUtils.getClientImageFile(ClientUtils.get()) != null })
        val avatar = openProfile().findViewById<ImageView>(R.id.avatar_image)
        assertTrue(StoreDevice.idleUntil { avatar.drawable is BitmapDrawable })
    }

    @Test
    fun anEmptyLastNameIsRefusedWithItsMessage() {
        val screen = openMyData()
        val lastName = screen.findViewById<EditText>(R.id.editAccount_lastName)
        lastName.setText("")
        // Counts update requests before the click, so the check below shows that the click added
        // none.
        val updates = server.requests().count { it.path == "/client/update" }
        screen.findViewById<View>(R.id.editAccount_saveChanges).performClick()
        // The condition never holds, so the looper is pumped for a full second before the checks.
        StoreDevice.idleUntil(1000) { false }

        // The refusal appears as the last-name field's error, and the screen stays open.
        assertEquals("Informe seu sobrenome.", lastName.error?.toString())
        assertFalse(screen.isFinishing)
        assertEquals(updates, server.requests().count { it.path == "/client/update" })
    }
}

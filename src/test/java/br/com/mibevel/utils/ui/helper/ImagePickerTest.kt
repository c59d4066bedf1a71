/*
 * Walks the image picker from the permission check to the returned file. Screen forwards each
 * activity result to the picker first, and Gallery answers the MediaStore query with three fixed
 * images. With the camera off and the rationale marked as shown, a permission result without
 * storage permissions starts nothing. Once both permissions are granted, the gallery activity
 * starts, and the tapped image's file is handed to the callback set with setOnImagePickResult.
 */
package br.com.mibevel.utils.ui.helper

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.allViews
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.esafirm.imagepicker.features.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {

    /** A screen that hands its results to the picker, as the client's edit screens do. */
    class Screen : MibevelBaseActivity() {
        /**
         * Lazy, so the picker is built on first use, which here comes after setup.
         */
        val picker by lazy { ImagePicker(this) }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // The picker returns false for results it does not handle, and those fall through to
            // the base activity.
            if (!picker.onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** The device's images, newest first, as MediaStore lists them. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the query's selection and sort and always gives the same three rows. Each row
         * has two values, so the projection must have exactly two columns or addRow throws.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // Each value pair is the file name and then its full path, in that column order.
                listOf("praia", "festa", "gato").forEach { addRow(arrayOf("$it.jpg", "/sdcard/DCIM/$it.jpg")) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Collects every view of type T in the tree, the root included.
     */
    private inline fun <reified T : View> View.find(): List<T> = allViews.filterIsInstance<T>().toList()

    @Test
    fun pickingAnImageHandsItsFileToTheScreenOnceThePermissionsAreGranted() {
        // Registered before the activity is built, so the gallery's queries reach it.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        var picked: List<File>? = null
        screen.picker.disableCamera()
        screen.picker.markRationaleShown()
        screen.picker.useAlternateTitle()
        screen.picker.setOnImagePickResult { picked = it }

        // Storage permissions are not granted yet, so no activity is started.
        screen.picker.onRequestPermissionsResult(5712, arrayOf(), intArrayOf())
        assertNull(shadowOf(screen).nextStartedActivityForResult)

        // Granting both permissions lets the repeated result start the gallery.
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.picker.onRequestPermissionsResult(5712, arrayOf(), intArrayOf())
        val started = shadowOf(screen).nextStartedActivityForResult
        // The gallery is built from the started intent, which carries the picker's settings such
        // as the title.
        val gallery = Robolectric.buildActivity(ImagePickerActivity::class.java, started.intent).setup().get()
        val list = gallery.window.decorView.find<ListView>().single()
        assertEquals("Escolha uma imagem", gallery.window.decorView.find<TextView>().first().text.toString())
        // The alternate title picks one image, handed back on its tap.
        list.performItemClick(null, 2, 2)

        // Hands the gallery's result back as the framework would, reaching the picker through
        // Screen.onActivityResult.
        shadowOf(screen).receiveResult(started.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        // Position 2 is the third row, gato.jpg.
        assertEquals(listOf("/sdcard/DCIM/gato.jpg"), picked?.map { it.path })
    }
}

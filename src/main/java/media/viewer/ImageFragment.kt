/*
 * Shows one image from a URL with Glide, in one of two modes picked by whether the Args carry a
 * click handler: a plain ImageView that passes taps to the handler, or a zoomable TouchImageView.
 * Args arrive as a Parcelable under the "args" key of the fragment arguments and are read in
 * onCreate. onViewCreated then needs them to be non-null. The progress bar is reachable through
 * progressBarOf, so the Glide listeners can hide it when a load ends.
 */
package media.viewer

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.media3.common.util.Assertions
import br.com.mibevel.utils.ui.widget.TouchImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import ui.show

class ImageFragment : Fragment() {

    private var imageView: ImageView? = null
    private var zoomView: TouchImageView? = null
    private var progressBar: ProgressBar? = null
    private var args: Args? = null

    /**
     * The handler is Parcelable so that it can be stored inside Args, which itself travels in the
     * arguments Bundle.
     */
    interface ClickHandler : Parcelable {
        fun onImageClicked()
    }

    data class Args(
        val imageUrl: String,
        val clickHandler: ClickHandler?
    ) : Parcelable {
        /**
         * The URL is written before the handler, and createFromParcel reads them back in that
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageUrl)
            parcel.writeParcelable(clickHandler, flags)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                // A null string read back becomes the empty string. If the handler's class cannot
                // be loaded, the catch yields Args with no handler, which puts the fragment in
                // zoom mode.
                override fun createFromParcel(parcel: Parcel): Args {
                    return try {
                        Args(
                            parcel.readString() ?: "",
                            parcel.readParcelable(ClickHandler::class.java.classLoader)
                        )
                    } catch (e: ClassNotFoundException) {
                        Args(parcel.readString() ?: "", null)
                    }
                }
                override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Throws a NullPointerException when args were never set or carry no handler, so this only
         * works for a fragment in click mode.
         */
        @JvmStatic
        fun invokeClickHandler(fragment: ImageFragment) = fragment.args!!.clickHandler!!.onImageClicked()
        const val NO_POSITION = 0

        // Acesso à progressBar usado pelos listeners do Glide
        @JvmStatic
        fun progressBarOf(fragment: ImageFragment): ProgressBar? = fragment.progressBar
    }

    /**
     * On API 33 and up the typed getParcelable is used, and older versions use the deprecated
     * untyped one. If there is no Bundle or no "args" entry, args stays null and onViewCreated
     * fails at args!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            val parsed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("args", Args::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Args>("args")
            }
            parsed?.let { args = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131558720, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(2131362869)
        zoomView = view.findViewById(2131363785)
        progressBar = view.findViewById(2131363399)

        // A non-null handler selects the click mode. Null selects the zoom mode.
        if (args!!.clickHandler != null) {
            // Throws unless called on the main thread.
            Assertions.checkMainThread()
            val viewClickable: View = imageView!!
            viewClickable.show()
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            // Target.SIZE_ORIGINAL on both axes asks Glide for the image at its full source size,
            // which FIT_CENTER then scales into the view. LoggingImageLoadListener hides the
            // progress bar when the load ends.
            Glide.with(this)
                .load(args!!.imageUrl)
                .listener(LoggingImageLoadListener(this))
                .apply(RequestOptions.placeholderOf(2131100437))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView!!)
            val viewClick = imageView!!
            // The handler is read from args at tap time, not when the listener is set.
            viewClick.setOnClickListener {
                args!!.clickHandler!!.onImageClicked()
            }
        } else {
            // In zoom mode the image is loaded with fitCenter into the TouchImageView, and
            // ImageLoadListener hides the progress bar once the load completes or fails.
            val viewZoom: View = zoomView!!
            viewZoom.show()
            zoomView!!.resetZoom()
            val viewNoZoom: ImageView = imageView!!
            viewNoZoom.adjustViewBounds = true
            val glideRequest = Glide.with(this)
                .load(args!!.imageUrl)
                .listener(ImageLoadListener(this))
                .fitCenter() as RequestBuilder<Drawable>
            glideRequest.apply(RequestOptions.placeholderOf(2131100437))
                .into(zoomView!!)
        }
    }
}

/*
 * Supplies ViewPager2 pages from a fixed list of PageItem, creating a VideoFragment or
 * ImageFragment for each position with its URL in the arguments Bundle. FragmentStateAdapter asks
 * createFragment for positions 0 through getItemCount() - 1.
 */
package media.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.mibevel.base.ImageDisplayActivity

// Páginas de imagem ou vídeo; com clickable=true, um toque na imagem abre
// ImageDisplayActivity com todas as imagens das páginas.
class ImagePagerAdapter(
    fragmentActivity: FragmentActivity,
    private val pages: List<PageItem>,
    private val clickable: Boolean,
    private val context: Context
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * The class is sealed, so the when in createFragment covers both subclasses without an else
     * branch.
     */
    sealed class PageItem(val url: String) {
        class ImagePage(url: String) : PageItem(url)
        class VideoPage(url: String) : PageItem(url)
    }

    override fun createFragment(position: Int): Fragment {
        return when (pages[position]) {
            is PageItem.VideoPage -> {
                val url = pages[position].url
                VideoFragment.NO_POSITION
                VideoFragment().apply {
                    // VideoFragment reads the "videoUrl" key in its onCreate.
                    arguments = Bundle().apply { putString("videoUrl", url) }
                }
            }
            is PageItem.ImagePage -> {
                ImageFragment.NO_POSITION
                val args = ImageFragment.Args(
                    imageUrl = pages[position].url,
                    clickHandler = if (clickable) object : ImageFragment.ClickHandler {
                        override fun describeContents(): Int = 0
                        override fun writeToParcel(parcel: Parcel, flags: Int) {}
                        override fun onImageClicked() {
                            val intent = Intent(context, ImageDisplayActivity::class.java)
                            intent.putExtra(
                                "images",
                                pages.filterIsInstance<PageItem.ImagePage>().map { it.url }.toTypedArray()
                            )
                            context.startActivity(intent)
                        }
                    } else null
                )
                ImageFragment().apply {
                    arguments = Bundle().apply {
                        // The key "args" must match the one ImageFragment.onCreate reads.
                        putParcelable("args", args)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = pages.size
}

/*
 * Plays one video from the "videoUrl" argument in a loop. onCreate parses the URL into videoUri,
 * and onViewCreated then builds an ExoPlayer, attaches it to the PlayerView, sets the single media
 * item and prepares it. onResume and onPause switch playWhenReady on and off, so playback runs
 * only while the fragment is resumed. onDestroy stops and releases the player. videoUri must
 * already be set by onCreate when onViewCreated runs.
 */
package media.viewer

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.media3.common.BasePlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.common.collect.ImmutableList

/**
 * Fragmento que exibe um vídeo usando [PlayerView]/[ExoPlayer], repetindo-o em loop.
 */
class VideoFragment : Fragment() {

    private lateinit var playerView: PlayerView
    private var exoPlayer: ExoPlayer? = null
    private var videoUri: Uri? = null

    companion object {
        const val NO_POSITION = 0
    }

    // -------------------------------------------------------------------------
    // Ciclo de vida
    // -------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131558721, container, false)
    }

    /**
     * A new player is built each time the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inicializa o player
        exoPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView = view.findViewById(2131363862)

        // Constrói o MediaItem a partir da URI
        val mediaItem = MediaItem.fromUri(videoUri!!)

        playerView.setPlayer(exoPlayer)

        // Carrega e prepara o vídeo
        (exoPlayer!! as BasePlayer).setMediaItems(ImmutableList.of(mediaItem))
        // With one item, REPEAT_MODE_ALL restarts the same video each time it ends.
        exoPlayer!!.setRepeatMode(Player.REPEAT_MODE_ALL)
        // prepare starts loading the media. Playback starts only once onResume sets playWhenReady
        // to true.
        exoPlayer!!.prepare()
    }

    override fun onResume() {
        super.onResume()
        (exoPlayer!! as BasePlayer).setPlayWhenReady(true)
    }

    override fun onPause() {
        super.onPause()
        (exoPlayer!! as BasePlayer).setPlayWhenReady(false)
    }

    override fun onDestroy() {
        // The ?. skips the release when no player was ever built. Setting the field to null
        // afterwards keeps a released player from being used again.
        exoPlayer?.run {
            stop()
            release()
        }
        exoPlayer = null
        super.onDestroy()
    }

    // -------------------------------------------------------------------------
    // onCreate — lê argumentos
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            videoUri = Uri.parse(args.getString("videoUrl"))
        }
    }
}

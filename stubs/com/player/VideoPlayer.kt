package com.player

// Stand-in for a video player library's VideoPlayer view, which is not served; a TextureView shows
// the picture and android.media.MediaPlayer does the playing.

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout

class VideoPlayer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    TextureView.SurfaceTextureListener {

    private val textureView = TextureView(context)
    private var surface: Surface? = null
    private var player: MediaPlayer? = null
    private var prepared = false
    private var playing = false // start() asked and no pause() since
    private var paused = false
    private var loop = false
    private var mute = false

    init {
        textureView.surfaceTextureListener = this
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
        player?.isLooping = loop
    }

    fun setSoundMute(mute: Boolean) {
        this.mute = mute
        applyVolume()
    }

    fun setDataSource(afd: AssetFileDescriptor) {
        // MediaPlayer keeps its own copy of the descriptor, so this one is closed here.
        afd.use { open { p -> p.setDataSource(it) } }
    }

    fun setDataSource(uri: Uri) {
        open { p -> p.setDataSource(context, uri) }
    }

    /** Plays once prepared; before that the wish is kept and the prepared listener starts it. */
    fun start() {
        playing = true
        paused = false
        if (prepared) player?.start()
    }

    fun pause() {
        if (!playing) return
        playing = false
        paused = true
        if (prepared) player?.pause()
    }

    /** Goes on only after pause(). */
    fun resume() {
        if (paused) start()
    }

    fun release() {
        player?.release()
        player = null
        prepared = false
        playing = false
        paused = false
    }

    // A new source replaces any earlier player; the source's errors reach the caller.
    private fun open(setSource: (MediaPlayer) -> Unit) {
        release()
        val p = MediaPlayer()
        try {
            setSource(p)
        } catch (e: Exception) {
            p.release()
            throw e
        }
        player = p
        p.isLooping = loop
        applyVolume()
        surface?.let { p.setSurface(it) }
        p.setOnPreparedListener {
            prepared = true
            if (playing) it.start()
        }
        p.setOnErrorListener { _, what, extra ->
            Log.w(TAG, "error what=$what extra=$extra")
            true
        }
        p.prepareAsync()
    }

    private fun applyVolume() {
        val volume = if (mute) 0f else 1f
        player?.setVolume(volume, volume)
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture).also { player?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }

    companion object {
        private const val TAG = "VideoPlayer"
    }
}

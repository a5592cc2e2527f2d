/*
 * Plays one call-related sound at a time as looping ring-stream audio from a packaged resource.
 * init must run first to store the Context. The public play maps a RingerTypeEnum to a file name.
 * The private play then stops and releases any existing player, builds a new MediaPlayer over an
 * android.resource URI, and starts it once asynchronous preparation finishes. The single
 * mediaPlayer field is the state that play and stop share, so each new sound replaces the previous
 * one.
 */
package com.welletix.avchatkit.controll

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

const val TAG = "AVChatSoundPlayer"

/**
 * 音频播放器
 */
object AVChatSoundPlayer {

    //音效
    private const val RING_INCOMING = "avchat_incoming.mp3" //播入
    private const val RING_PEER_BUSY = "avchat_peer_busy.mp3"  // 等待时对方阻止音效
    private const val RING_PEER_REJECT = "avchat_peer_reject.mp3" //对方拒绝
    private const val RING_CONNECTING = "avchat_connecting.mp3" // 连接提示音
    private const val RING_NO_RESPONSE = "avchat_no_response.mp3" //无应答

    /**
     * Set by init and read when play builds the data source; if init was never called, the access
     * throws inside play's try block and the error is only logged.
     */
    private lateinit var context: Context

    /**
     * Holds the current player, or null after stop; stop releases whatever is held here.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun init(context: Context) {
        this.context = context
    }

    /**
     * 铃声播放

     * @param type 铃声类型
     */
    fun play(type: RingerTypeEnum?) {
        // A null type throws NullPointerException here, outside any try block.
        val name = when (type!!) {
            RingerTypeEnum.RING -> RING_INCOMING
            RingerTypeEnum.NO_RESPONSE -> RING_NO_RESPONSE
            RingerTypeEnum.PEER_BUSY -> RING_PEER_BUSY
            RingerTypeEnum.PEER_REJECT -> RING_PEER_REJECT
            RingerTypeEnum.CONNECTING -> RING_CONNECTING
        }

        play(name)
    }

    private fun play(audioName: String) {
        // Releasing the previous player first keeps at most one sound active.
        stop()

        try {
            Log.d(TAG, "play audio after stop:$audioName")

            val mediaPlayer = MediaPlayer()
            // Stored before setup so that a stop call during preparation can still release this
            // player.
            this.mediaPlayer = mediaPlayer
            mediaPlayer.reset()
            // With looping on, the sound repeats until stop is called.
            mediaPlayer.isLooping = true
            mediaPlayer.setDataSource(context, getResourceUri(audioName))
            // The stream type has to be set before prepareAsync to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING)
            mediaPlayer.setOnPreparedListener {
                try {
                    it.start()
                    Log.d(TAG, "play audio after start:$audioName")
                } catch (e: Exception) {
                    Log.d(TAG, "play audio onPrepared:$audioName")
                    Log.d(TAG, e.toString())
                }
            }
            mediaPlayer.setOnCompletionListener { }

            // Returns at once; playback starts later in the prepared listener, where a start
            // failure is logged rather than thrown.
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.d(TAG, e.toString())
        }
    }

    // 停止铃声播放
    fun stop() {
        if (mediaPlayer != null)
            try {
                // Stops playback if running; the player is then released and the reference
                // cleared, whether it was playing or still preparing.
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    Log.d(TAG, "stop audio")
                }
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
            } finally {
                mediaPlayer?.release()
                mediaPlayer = null
            }

    }

    /**
     * Builds the authority and path part of the resource URI from the package name, falling back
     * to context.packageName when the package lookup fails; for package com.example the value
     * returned is "//com.example/drawable/empty".
     */
    private val selfSchemeSpecificPart: String
        get() {
            var specificPart = "//"
            var packageName: String? = null
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                packageName = info.packageName
            } catch (e: PackageManager.NameNotFoundException) {
            }

            specificPart += (if (packageName == null) context.packageName else packageName) + "/"
            if (context.resources.getIdentifier("empty", "drawable", packageName) != 0) {
                return specificPart + "drawable/empty"
            }
            return if (context.resources.getIdentifier("empty", "drawable", packageName) != 0) {
                specificPart + "drawable/empty/png"
            } else specificPart + "drawable/empty"
        }

    private fun getResourceUri(name: String): Uri {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + ":" + this.selfSchemeSpecificPart + "/" + name)
    }
}

/*
 * Fetches bytes on a pool of two threads and hands them back on the main thread, where they are
 * decoded into the view. fetch serves every network loader: a url starting with "http" goes
 * through OkHttp, and anything else opens as an asset path. load and loadGif drop failures without
 * notice, while loadBitmap passes them to its ResultCallback as onError(-1, message). loadRounded
 * alone works synchronously, from a drawable resource.
 */
package app.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.core.net.callback.ResultCallback
import app.user.AppConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import java.nio.ByteBuffer
import java.util.concurrent.Executors

/**
 * Loads images off the main thread: an http(s) url from the network, anything else as a path in
 * the app's assets.
 */
object ImageLoader {
    /**
     * At most two downloads run at once; later ones wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val client by lazy { OkHttpClient() }

    fun load(view: ImageView?, url: String?) {
        fetch(url) { bytes -> showBitmap(view, bytes) }
    }

    private fun showBitmap(view: ImageView?, bytes: ByteArray) {
        // Bytes that do not decode give null, and the view keeps what it showed.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { view?.setImageBitmap(it) }
    }

    fun loadGif(view: ImageView?, url: String?) {
        fetch(url) { bytes ->
            if (Build.VERSION.SDK_INT >= 28) {
                val drawable: Drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)))
                view?.setImageDrawable(drawable)
                (drawable as? AnimatedImageDrawable)?.start()
            } else {
                showBitmap(view, bytes)
            }
        }
    }

    fun loadRounded(view: ImageView?, resId: Int, radius: Int) {
        if (view == null) return
        // A resource that does not decode as a bitmap returns without touching the view.
        val bitmap = BitmapFactory.decodeResource(view.resources, resId) ?: return
        val drawable = RoundedBitmapDrawableFactory.create(view.resources, bitmap)
        // The radius is used as pixels, not dp.
        drawable.cornerRadius = radius.toFloat()
        view.setImageDrawable(drawable)
    }

    fun loadBitmap(context: Context, url: String?, callback: ResultCallback<Bitmap>) {
        fetch(url, { callback.onError(-1, it) }) { bytes ->
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bitmap == null) callback.onError(-1, "not an image: $url") else callback.onSuccess(bitmap)
        }
    }

    private fun fetch(url: String?, onError: (String) -> Unit = {}, onLoaded: (ByteArray) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        // An empty url fails at once on the caller's thread, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            onError("no url")
            return
        }
        executor.execute {
            try {
                val bytes = if (url!!.startsWith("http")) {
                    client.newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }
                } else {
                    AppConfig.instance.context.assets.open(url).use { it.readBytes() }
                }
                // Posting to the main looper lets onLoaded and onError touch views.
                main.post { onLoaded(bytes) }
            } catch (e: Exception) {
                // The failure is logged before onError runs, so the silent loaders still leave a
                // trace.
                AppLogger.e("image-->url:$url,error:${e.message}")
                main.post { onError(e.message ?: "") }
            }
        }
    }
}

package d.g.a

// Stand-in for a blur library's entry point (its shrunk name is kept for the caller), which is not
// served: a box blur over a downscaled copy of the bitmap, faded into the view.

import android.graphics.Bitmap
import android.widget.ImageView

object a {
    private const val SCALE = 8
    private const val RADIUS = 3

    /** Shows a blurred copy of [bitmap] in [view], fading it in over [durationMs]; a null view does nothing. */
    @JvmStatic
    fun b(view: ImageView?, bitmap: Bitmap, durationMs: Int) {
        if (view == null) return
        val source = if (bitmap.config == Bitmap.Config.HARDWARE) bitmap.copy(Bitmap.Config.ARGB_8888, false) else bitmap
        val w = maxOf(1, source.width / SCALE)
        val h = maxOf(1, source.height / SCALE)
        val small = Bitmap.createScaledBitmap(source, w, h, true)
        var pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        repeat(2) {
            pixels = boxPass(pixels, w, h, 1, 0)
            pixels = boxPass(pixels, w, h, 0, 1)
        }
        view.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888))
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(durationMs.toLong()).start()
    }

    // One pass of a box blur along x (dx = 1) or y (dy = 1), averaging each channel.
    private fun boxPass(src: IntArray, w: Int, h: Int, dx: Int, dy: Int): IntArray {
        val out = IntArray(src.size)
        for (y in 0 until h) for (x in 0 until w) {
            var al = 0
            var r = 0
            var g = 0
            var b = 0
            var n = 0
            for (k in -RADIUS..RADIUS) {
                val sx = x + k * dx
                val sy = y + k * dy
                if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue
                val c = src[sy * w + sx]
                al += c ushr 24
                r += (c shr 16) and 0xff
                g += (c shr 8) and 0xff
                b += c and 0xff
                n++
            }
            out[y * w + x] = (al / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
        }
        return out
    }
}

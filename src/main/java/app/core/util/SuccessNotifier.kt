/*
 * Shows a short toast on the application context and skips null or empty messages.
 */
package app.core.util

import android.widget.Toast
import app.user.AppConfig

object SuccessNotifier {
    fun show(message: String?) {
        if (TextUtils.isEmpty(message)) return
        Toast.makeText(AppConfig.instance.context, message, Toast.LENGTH_SHORT).show()
    }
}

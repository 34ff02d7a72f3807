/*
 * Probes the candidate API hosts from the app config one at a time on its own thread and stores
 * the first one that passes in HostConfig. run loads the host list and calls tryNextHost. That
 * method checks the host at the current index and reports progress; on failure it recurses to the
 * next index until a host passes or the list runs out. When started through run, both listener
 * callbacks therefore arrive on this worker thread, not the main thread.
 */
package app.net

import app.user.AppConfig
import app.core.util.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.Proxy
import java.util.concurrent.TimeUnit

class HostChecker(private val listener: HostCheckListener?) : Thread() {
    private var httpClient: OkHttpClient? = null
    private lateinit var mHosts: List<String>
    /**
     * Starts at -1 because tryNextHost increments before reading, so the first probe uses index 0.
     */
    private var currentIndex = -1

    private val urlTemplate: String? = AppConfig.instance.appJson().host

    /**
     * Builds the client lazily and reuses it for every probe, with no proxy.
     */
    private fun getHttpClient(): OkHttpClient {
        if (this.httpClient == null) {
            this.httpClient =
                OkHttpClient.Builder().writeTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).connectTimeout(3, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).proxy(Proxy.NO_PROXY).build()
        }
        return this.httpClient!!
    }

    private fun checkHost(host: String): Pair<Boolean?, String?> {
        val url = String.format(urlTemplate!!, host)
        try {
            val response = getHttpClient().newCall(Request.Builder().url(url).get().build()).execute()
            if (response == null) {
                return Pair(false, "")
            }
            val body = response.body()
            val bodyStr = body?.string() ?: ""
            val code = response.code()
            val successful = response.isSuccessful()
            AppLogger.d("checked-->url：$url,code:$code,successful:$successful,body:$bodyStr,thread:${currentThread().name}")
            // A body that echoes the host back counts as a failed check
            return if (bodyStr.contains(host)) {
                Pair(false, bodyStr)
            } else if (successful) {
                Pair(true, "success")
            } else {
                Pair(false, bodyStr)
            }
        } catch (throwable: Throwable) {
            AppLogger.e("checked-->url：$url,error:${throwable.message},thread:${currentThread().name}")
            return Pair(false, if (throwable.message == null) "" else throwable.message)
        }
    }

    private fun notifyResult(success: Boolean) {
        listener?.onResult(success)
    }

    fun tryNextHost() {
        currentIndex++
        if (currentIndex >= mHosts.size) {
            notifyResult(false)
            return
        }

        val host = mHosts.get(currentIndex)
        AppLogger.d("start-->index:$currentIndex,host:$host,thread:${currentThread().name}")
        listener?.onProgress(mHosts.size, currentIndex)
        // Example with three hosts where the first fails and the second passes: onProgress(3,0),
        // onProgress(3,1), then setHost on the second and onResult(true). If all three fail, the
        // index reaches 3 and onResult(false) follows; an empty list gives onResult(false) with no
        // progress call.
        if (checkHost(host).first == true) {
            HostConfig.getInstance().setHost(host)
            notifyResult(true)
        } else {
            tryNextHost()
        }
    }

    override fun run() {
        super.run()
        val appJson = AppConfig.instance.appJson()
        mHosts = appJson.hosts!!
        tryNextHost()
    }

    interface HostCheckListener {
        fun onProgress(total: Int, current: Int)

        fun onResult(success: Boolean)
    }
}

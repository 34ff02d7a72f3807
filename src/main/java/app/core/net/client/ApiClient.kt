/*
 * Builds API services on one shared OkHttp client whose interceptor adds a "token" header to every
 * request. The header value is read from UserManager.token on each request. create reads
 * HostConfig's baseUrl each time it is called, so a service built before the host changes keeps
 * the host it was built with.
 */
package app.core.net.client

import app.net.HostConfig
import app.user.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on the checked host; each request carries the user's token.
 */
class ApiClient private constructor() {
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("token", UserManager.token).build())
    }.build()

    fun <T> create(service: Class<T>): T {
        return Retrofit.Builder().baseUrl(HostConfig.getInstance().baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(service)
    }

    companion object {
        val instance = ApiClient()
    }
}

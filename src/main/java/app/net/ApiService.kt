package app.net

import com.dalritor.entity.Report
import com.dalritor.entity.UserInfo
import com.dalritor.net.entity.ResultData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Declares the two form-encoded POST endpoints, each returning an RxJava Observable of the wrapped
 * ResultData. Paths are relative to whatever base URL the ApiClient's Retrofit instance uses.
 */
interface ApiService {
    @POST("user/guest_login")
    @FormUrlEncoded
    fun guestLogin(@Field("emulator") emulator: String?): Observable<ResultData<UserInfo>>

    @POST("content/report_data")
    @FormUrlEncoded
    fun reportData(@Field("event_name") eventName: String?, @Field("ecpm") ecpm: String?, @Field("report_data") reportData: String?, @Field("ad_source") adSource: String?): Observable<ResultData<Report>>
}

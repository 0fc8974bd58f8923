// Stand-in for RxHttp (not served here): posts a form with OkHttp to baseUrl + url and parses the JSON reply with Gson.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import rxhttp.wrapper.parse.SimpleParser
import java.lang.reflect.Type

class RxHttp private constructor(private val url: String) {
    private val form = FormBody.Builder()

    /** Adds the form field [key]. */
    fun v(key: String, value: Any): RxHttp = apply { form.add(key, value.toString()) }

    /** Posts the form on the io scheduler; emits the reply parsed into [type]. */
    fun <T> c(type: Class<T>): Observable<T> = post(type)

    fun <T> asParser(parser: SimpleParser<T>): Observable<T> = post(parser.type)

    private fun <T> post(type: Type): Observable<T> = Observable.fromCallable {
        val request = Request.Builder().url(baseUrl + url).post(form.build()).build()
        client.newCall(request).execute().use { Gson().fromJson<T>(it.body()!!.charStream(), type) }
    }.subscribeOn(Schedulers.io())

    companion object {
        /** The server address; App.onCreate sets it from the string resource server_address. */
        @JvmStatic
        var baseUrl = "http://127.0.0.1:8360/"
        private val client = OkHttpClient()

        @JvmStatic
        fun postForm(url: String) = RxHttp(url)
    }
}

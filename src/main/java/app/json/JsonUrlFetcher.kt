/*
 * Downloads the text at a URL with OkHttp, sending the given user-agent, decodes it as UTF-8 and
 * parses it with JsonItem.parse. Results go to the callback on the main dispatcher, as (item,
 * null) on success or (null, localized message) on failure. A network failure and a parse failure
 * produce different messages. execute blocks the calling thread, so fetch belongs on a background
 * dispatcher.
 */
package app.json

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import tk.yunus.jsonviewer.R

class JsonUrlFetcher(
    private val url: String,
    private val userAgent: String,
    private val callback: (JsonItem?, String?) -> Unit,
    private val context: Context
) {

    suspend fun fetch() {

        val responseText: String
        try {
            val client = OkHttpClient()
            val request: Request =
                Request.Builder().url(url).addHeader("user-agent", userAgent).build()
            // The status code is not checked, so an error response's body is still read and then
            // judged by the parser.
            val response = client.newCall(request).execute()
            // A missing body throws here and is reported as a URL that could not be opened.
            responseText = String(
                response.body!!.byteStream().readBytes(),
                Charsets.UTF_8
            )
        } catch (throwable: Throwable) {
            Log.e(this.javaClass.name, throwable.message, throwable)
            withContext(Dispatchers.Main) {
                callback(null, context.getString(R.string.this_url_could_not_be_opened))
            }
            return
        }

        val item: JsonItem
        try {
            item = JsonItem.parse(responseText)
            // Failures while delivering the result are reported like parse failures
            withContext(Dispatchers.Main) {
                callback(item, null)
            }
        } catch (throwable: Throwable) {
            Log.e(this.javaClass.name, throwable.message, throwable)
            withContext(Dispatchers.Main) {
                callback(null, context.getString(R.string.this_is_not_a_json_file))
            }
            return
        }

    }
}

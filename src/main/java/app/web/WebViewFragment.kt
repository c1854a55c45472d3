/*
 * Shows a web page in a full-screen WebView created in code. onCreateView starts an IO coroutine
 * that downloads the page with OkHttp. It then switches to the main thread to load either the page
 * or a connection-error string. The job is kept so onDestroyView can cancel the download. onAttach
 * shows the action bar's up arrow and onDestroyView hides it again, while onOptionsItemSelected
 * pops the back stack when that arrow is tapped.
 */
package app.web

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import tk.yunus.jsonviewer.MainActivity
import tk.yunus.jsonviewer.R

class WebViewFragment: Fragment() {
    lateinit var webView: WebView
    private var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        webView = WebView(requireContext())
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        job = GlobalScope.launch(Dispatchers.IO) {
            // Any exception in the download, including the null-body check, becomes a failure here
            // instead of crashing the coroutine.
            val result = runCatching {
                // The address is stored Base64-encoded and decoded at run time.
                val url = Base64.decode(
                    "aHR0cHM6Ly95dW51c3guZ2l0aHViLmlvL3RrL3ByaXZhY3ktcG9saWN5Lmh0bWw=",
                    Base64.DEFAULT
                ).toString(Charsets.UTF_8)
                val request = Request.Builder()
                    .url(url)
                    .build()

                val response = OkHttpClient().newCall(request).execute()

                // The body is read whatever the HTTP status code, so an error page is shown like a
                // normal one.
                response.body!!.string()
            }

            result.onFailure {
                // Logs under the coroutine's class name as the tag.
                Log.e(this@launch.javaClass.name, it.message, it)

                withContext(Dispatchers.Main) {
                    // The error text is loaded as HTML, so the string resource may contain markup.
                    webView.loadData(getString(R.string.connection_error), "text/html; charset=utf-8", null)
                }
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    // Base64, as loadData reads other data as URL-encoded ('#' ends it, '%' starts an escape)
                    webView.loadData(Base64.encodeToString(it.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
                }
            }
        }

        return webView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The page's request ends with its view: it is made again with the view
        job?.cancel()

        (activity as MainActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (activity as MainActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that this fragment receives the home (up arrow) item in onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // With an empty back stack the tap does nothing here.
            if (parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
                return false
            }
        }

        return false
    }
}

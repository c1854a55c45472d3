/*
 * Robolectric tests of the two ways into the editor: a tapped file and a URL. A local HTTP server
 * answers JSON for one path and HTML for the others, and the tests wait while the fetch runs off
 * the main thread. Once the server is stopped the same URL shows the could-not-be-opened message.
 * For both failures the fetcher is checked to answer on the main thread.
 */
package tk.yunus.jsonviewer

import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.view.View
import app.json.JsonUrlFetcher
import app.json.editor.EditorFragment
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class OpenJsonTest {
    private val root = Environment.getExternalStorageDirectory()

    @Test
    fun aPickedJsonFileOpensInTheEditorAndAnotherFileIsRefused() {
        File(root, "a.json").writeText("""{"name": "Ada", "langs": ["en"]}""")
        File(root, "b.txt").writeText("plain text")
        val activity = Screen.start()
        Screen.rows(activity.fileList)
        // Row 1 is b.txt, since a.json sorts first, and plain text is refused.
        activity.fileList.getChildAt(1).performClick()
        assertEquals(activity.getString(R.string.this_is_not_a_json_file), Screen.snackbar(activity))

        activity.fileList.getChildAt(0).performClick()
        Screen.idle()
        assertEquals(listOf("name | Ada | (String)", "langs | Array [1] | (Array)"), Screen.rows(Screen.editorList(activity)))
        // The browser is hidden while the editor is shown.
        assertEquals(View.GONE, activity.fileList.visibility)
    }

    @Test
    fun aUrlOpensInTheEditorOrShowsWhyNot() {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/doc.json") "[1, true]" else "<html></html>").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        try {
            val activity = Screen.start()
            openUrl(activity, "$base/page")
            Screen.waitFor { Screen.snackbar(activity) == activity.getString(R.string.this_is_not_a_json_file) }
            answersOnTheMainThread("$base/page")

            openUrl(activity, "$base/doc.json")
            Screen.waitFor { activity.supportFragmentManager.fragments.lastOrNull() is EditorFragment }
            assertEquals(listOf("#0 | 1 | (Number)", "#1 | true | (Boolean)"), Screen.rows(Screen.editorList(activity)))
        } finally {
            server.stop(0)
        }
        // With the server stopped nothing listens at the port, so the fetch itself fails and a
        // different message is shown.
        val activity = Screen.start()
        openUrl(activity, "$base/doc.json")
        Screen.waitFor { Screen.snackbar(activity) == activity.getString(R.string.this_url_could_not_be_opened) }
        answersOnTheMainThread("$base/doc.json")
    }

    // The fetcher runs off the main thread and gives its answer, an error too, on the main thread
    private fun answersOnTheMainThread(url: String) {
        // The queue carries the callback's answer from the main thread to the test thread.
        val onMainThread = LinkedBlockingQueue<Boolean>()
        GlobalScope.launch(Dispatchers.IO) {
            JsonUrlFetcher(url, "test", { _, _ -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()) }, RuntimeEnvironment.getApplication()).fetch()
        }
        // waitFor runs the main looper, where the callback is delivered.
        Screen.waitFor { onMainThread.isNotEmpty() }
        assertEquals(true, onMainThread.poll())
    }

    private fun openUrl(activity: MainActivity, url: String) {
        Screen.clickMenu(activity, R.string.open_url)
        Screen.answer(DialogInterface.BUTTON_POSITIVE, url)
    }
}

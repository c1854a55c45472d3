package tk.yunus.jsonviewer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

// Starts the app in Robolectric, opens the JSON file named by -Djson=FILE as a tap on it in the
// browser does, and prints the rows the editor shows. Run: mvn -B test -Dtest=AppLauncher -Djson=FILE
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        val activity = Screen.start()
        // Calls the browser's listener directly, so no listing or tap is needed; without -Djson
        // the !! throws.
        activity.filePicker.listener!!.onFileSelected(File(System.getProperty("json")!!))
        Screen.idle()
        Screen.rows(Screen.editorList(activity)).forEach { println(it) }
    }
}

package tk.yunus.jsonviewer

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileBrowserTest {
    @Test
    fun listsFoldersFirstThenFilesWithSizes() {
        val root = Environment.getExternalStorageDirectory()
        File(root, "b.json").writeBytes(ByteArray(1536))
        File(root, "a.txt").writeText("x")
        File(root, "zdir").mkdirs()
        File(root, "cdir").mkdirs()
        val activity = Screen.start()
        assertEquals(listOf("cdir | Folder", "zdir | Folder", "a.txt | 1.00 B", "b.json | 1.50 KB"), Screen.rows(activity.fileList))
    }
}

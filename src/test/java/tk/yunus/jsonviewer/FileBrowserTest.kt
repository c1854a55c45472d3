/*
 * Robolectric tests of the file browser that MainActivity shows over the storage root. They cover
 * listing order and sizes, entering a folder and going up, a file deleted after the listing, and
 * the New folder dialog with a new, an empty and a taken name.
 */
package tk.yunus.jsonviewer

import android.content.DialogInterface
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileBrowserTest {
    private val root = Environment.getExternalStorageDirectory()

    @Test
    fun listsFoldersFirstThenFilesWithSizesOpensAFolderAndGoesUp() {
        // 1536 bytes is 1.5 × 1024 and is listed as 1.50 KB; the one-byte text file is listed as
        // 1.00 B.
        File(root, "b.json").writeBytes(ByteArray(1536))
        File(root, "a.txt").writeText("x")
        File(root, "zdir").mkdirs()
        File(root, "cdir/inner").mkdirs()
        val activity = Screen.start()
        // Folders come before files, each group sorted by name; cdir's inner folder is not listed
        // at this level.
        assertEquals(listOf("cdir | Folder", "zdir | Folder", "a.txt | 1.00 B", "b.json | 1.50 KB"), Screen.rows(activity.fileList))

        activity.fileList.getChildAt(0).performClick()
        assertEquals(listOf("inner | Folder"), Screen.rows(activity.fileList))

        Screen.clickMenu(activity, R.string.up)
        assertEquals("cdir | Folder", Screen.rows(activity.fileList)[0])
    }

    @Test
    fun aFileGoneSinceTheListingIsNotReadable() {
        File(root, "gone.json").writeText("{}")
        val activity = Screen.start()
        Screen.rows(activity.fileList)
        // Deleted after the list was drawn, so its row is still there to tap.
        File(root, "gone.json").delete()
        activity.fileList.getChildAt(0).performClick()
        assertEquals(activity.getString(R.string.file_is_not_readable), Screen.snackbar(activity))
    }

    @Test
    fun newFolderIsCreatedAndListedAnEmptyNameDoesNothingAFailureIsShown() {
        val activity = Screen.start()
        Screen.clickMenu(activity, R.string.new_folder)
        Screen.answer(DialogInterface.BUTTON_POSITIVE, "docs")
        assertTrue(File(root, "docs").isDirectory)
        assertEquals(listOf("docs | Folder"), Screen.rows(activity.fileList))

        Screen.clickMenu(activity, R.string.new_folder)
        Screen.answer(DialogInterface.BUTTON_POSITIVE, "")
        // An empty name adds no folder and shows no message.
        assertEquals(listOf("docs | Folder"), Screen.rows(activity.fileList))
        assertEquals(null, Screen.snackbar(activity))

        Screen.clickMenu(activity, R.string.new_folder)
        Screen.answer(DialogInterface.BUTTON_POSITIVE, "docs")
        // A name already taken fails with a message.
        assertEquals(activity.getString(R.string.folder_could_not_be_created), Screen.snackbar(activity))
    }
}

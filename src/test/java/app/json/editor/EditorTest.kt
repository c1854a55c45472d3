/*
 * Robolectric tests that use the JSON editor as a user does. Each test writes doc.json to the
 * storage root, starts MainActivity, taps the file in the browser and then works through the
 * editor's list. Rows read as key, value and type joined by " | ", taps enter containers, and long
 * presses open the item's context menu. The Add menu takes a type by its place, and Save writes
 * back to doc.json so its text can be compared. Dialogs are answered through Screen, which fills
 * their text fields in order.
 */
package app.json.editor

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.json.JsonItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import tk.yunus.jsonviewer.MainActivity
import tk.yunus.jsonviewer.R
import tk.yunus.jsonviewer.Screen
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    /**
     * open() taps the first row of the browser, which is this file as long as it is the only entry
     * in the storage root.
     */
    private val file = File(Environment.getExternalStorageDirectory(), "doc.json")
    private lateinit var activity: MainActivity

    // Opens the JSON as a tap on its file in the browser does
    private fun open(json: String) {
        file.writeText(json)
        activity = Screen.start()
        // Listing the rows also measures and lays out the list, without which it has no child to
        // click.
        Screen.rows(activity.fileList)
        activity.fileList.getChildAt(0).performClick()
        // Lets the fragment transaction run so the editor is on screen.
        Screen.idle()
    }

    private fun rows() = Screen.rows(Screen.editorList(activity))

    private fun tap(row: Int) {
        rows()
        Screen.editorList(activity).getChildAt(row).performClick()
        Screen.idle()
    }

    private fun contextMenu(row: Int, title: Int) {
        rows()
        Screen.editorList(activity).getChildAt(row).performLongClick()
        Screen.idle()
        val list = (Screen.dialog() as android.app.AlertDialog).listView
        // Picks the entry whose title matches; first throws if the context menu has no such entry.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == activity.getString(title) }, 0)
        Screen.idle()
    }

    // Editor menu Add, then the type at this place of the list (String, Number, Boolean, Null, Object, Array)
    private fun add(type: Int) {
        Screen.clickMenu(activity, R.string.add)
        (Screen.dialog() as AlertDialog).listView.performItemClick(null, type, 0)
        Screen.idle()
    }

    private fun field(id: Int): EditText = Screen.dialog().findViewById(id)

    private fun save(): String {
        Screen.clickMenu(activity, R.string.save)
        // The document was opened from this file, so Save writes straight to it and no picker is
        // shown.
        return file.readText()
    }

    @Test
    fun browseShowsTypedRowsEntersContainersAndBackGoesToTheParentThenLeaves() {
        open("""{"s": "x", "n": 1.5, "b": true, "z": null, "o": {"a": 1, "b": 2, "c": 3, "d": 4}, "l": [1, 2]}""")
        // The object with four keys is shown with its first three and "...", and the array by its
        // length.
        assertEquals(listOf("s | x | (String)", "n | 1.5 | (Number)", "b | true | (Boolean)", "z | null | (Null)",
            "o | Object {a, b, c, ...} | (Object)", "l | Array [2] | (Array)"), rows())
        val type = Screen.editorList(activity).getChildAt(4).findViewById<TextView>(R.id.text_type)
        // The type's text takes the color of its type.
        assertEquals(activity.getColor(R.color.color_object), type.currentTextColor)

        tap(4)
        assertEquals("a | 1 | (Number)", rows()[0])
        // Stands for the action bar's up arrow, which the fragment turns into showParent.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        Screen.idle()
        assertEquals(6, rows().size)
        tap(5)
        assertEquals(listOf("#0 | 1 | (Number)", "#1 | 2 | (Number)"), rows())
        // The first back leaves the array for the root; the second, at the root, pops the editor.
        activity.onBackPressed()
        activity.onBackPressed()
        Screen.idle()
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertEquals(View.VISIBLE, activity.fileList.visibility)
    }

    @Test
    fun addsValuesNumberingTakenNamesAndNullDisablesTheValueField() {
        open("""{"a": 1, "l": []}""")
        add(0)
        // The name "a" is taken, so the new string shows as "a (2)" and the number stays.
        Screen.answer(BUTTON_POSITIVE, "a", "v")
        add(3)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertFalse(field(R.id.edit_value).isEnabled)
        // Only a key is given, as the Null dialog's value field is disabled.
        Screen.answer(BUTTON_POSITIVE, "n")
        assertEquals(listOf("a | 1 | (Number)", "l | Array [0] | (Array)", "a (2) | v | (String)", "n | null | (Null)"), rows())

        tap(1)
        add(1)
        // In an array the key field is disabled; the first answer only keeps the text it shows.
        assertFalse(field(R.id.edit_key).isEnabled)
        Screen.answer(BUTTON_POSITIVE, activity.getString(R.string.add_to_array), "2.5")
        add(1)
        // 1e3 is read as a number and shown as 1000.0.
        Screen.answer(BUTTON_POSITIVE, activity.getString(R.string.add_to_array), "1e3")
        add(2)
        // For a Boolean, "1" is taken as true.
        Screen.answer(BUTTON_POSITIVE, activity.getString(R.string.add_to_array), "1")
        assertEquals(listOf("#0 | 2.5 | (Number)", "#1 | 1000.0 | (Number)", "#2 | true | (Boolean)"), rows())
    }

    @Test
    fun addsObjectsAndArraysConfirmingTheOverwriteOfATakenName() {
        open("""{"o": {"x": 1}, "l": [1]}""")
        add(4)
        Screen.answer(BUTTON_POSITIVE, "o")
        // The Object dialog for the taken name "o" waits for a confirmation, and until then the
        // old {x} stays.
        assertEquals("o | Object {x} | (Object)", rows()[0])
        // Confirming replaces it with an empty object.
        Screen.answer(BUTTON_POSITIVE)
        add(5)
        Screen.answer(BUTTON_POSITIVE, "l")
        assertEquals("l | Array [1] | (Array)", rows()[1])
        // Declining the overwrite keeps the array [1].
        Screen.answer(BUTTON_NEGATIVE)
        add(5)
        Screen.answer(BUTTON_POSITIVE, "m")
        assertEquals(listOf("o | Object {} | (Object)", "l | Array [1] | (Array)", "m | Array [0] | (Array)"), rows())

        tap(1)
        // In an array an Object or Array is appended at once, with no dialog to answer.
        add(4)
        add(5)
        assertEquals("""{"o":{},"l":[1,{},[]],"m":[]}""", save())
    }

    @Test
    fun editsAValueItsKeyAndItsType() {
        open("""{"a": "x", "b": 2, "l": ["y"]}""")
        contextMenu(0, R.string.edit)
        Screen.dialog().findViewById<Spinner>(R.id.spinner_type).setSelection(1)
        // The spinner set to Number turns "x" under "a" into 5 under the new key "c".
        Screen.answer(BUTTON_POSITIVE, "c", "5")
        contextMenu(1, R.string.edit)
        // 12345678901 is beyond Int's 2147483647, yet it comes back as a whole number and not in
        // double form.
        Screen.answer(BUTTON_POSITIVE, "b", "12345678901")
        assertEquals(listOf("c | 5 | (Number)", "b | 12345678901 | (Number)", "l | Array [1] | (Array)"), rows())

        tap(2)
        contextMenu(0, R.string.edit)
        Screen.answer(BUTTON_POSITIVE, "#0", "z")
        // Recreating the activity goes through the editor's state file; the editor stays on top
        // and keeps the edit to the array.
        activity = Screen.recreate()
        assertEquals(View.GONE, activity.fileList.visibility)
        assertEquals("""{"c":5,"b":12345678901,"l":["z"]}""", save())
    }

    @Test
    fun renamesAKeyInPlaceAndConfirmsTheOverwriteOfATakenName() {
        open("""{"o": {}, "p": [1], "q": {"r": {}, "s": 1}}""")
        contextMenu(0, R.string.rename)
        Screen.answer(BUTTON_POSITIVE, "n")
        assertEquals(listOf("n | Object {} | (Object)", "p | Array [1] | (Array)", "q | Object {r, s} | (Object)"), rows())
        contextMenu(0, R.string.rename)
        // Renaming to the taken "p" asks first. Once confirmed, the renamed item keeps first place
        // and the old "p" is gone.
        Screen.answer(BUTTON_POSITIVE, "p")
        Screen.answer(BUTTON_POSITIVE)
        assertEquals(listOf("p | Object {} | (Object)", "q | Object {r, s} | (Object)"), rows())

        tap(1)
        contextMenu(0, R.string.rename)
        Screen.answer(BUTTON_POSITIVE, "t")
        // The inner rename kept "t" ahead of "s".
        assertEquals("""{"p":{},"q":{"t":{},"s":1}}""", save())
    }

    @Test
    fun copiesTheNameTheNameAndValueAndTheValue() {
        open("""{"o": {"a": 1}}""")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy name gives the key, copy name and value a one-key object, and copy value the
        // value's JSON.
        for ((title, text) in listOf(R.string.copy_name to "o", R.string.copy_name_and_value to """{"o":{"a":1}}""", R.string.copy_value to """{"a":1}""")) {
            contextMenu(0, title)
            assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text)
        }
        assertEquals(activity.getString(R.string.copied), Screen.snackbar(activity))
    }

    @Test
    fun movesAnItemOfANestedArrayAndRefusesAnInvalidPosition() {
        open("""{"l": [[1, 2, 3]]}""")
        tap(0)
        // The first tap enters the outer array and this one the inner array.
        tap(0)
        contextMenu(0, R.string.move_to_position)
        // Positions run from 0 to 2 in a three-item array, so 3 is refused.
        Screen.answer(BUTTON_POSITIVE, "3")
        assertEquals(activity.getString(R.string.invalid_number), Screen.snackbar(activity))
        contextMenu(0, R.string.move_to_position)
        // Moving item 0 to position 2 gives [2, 3, 1].
        Screen.answer(BUTTON_POSITIVE, "2")
        assertEquals(listOf("#0 | 2 | (Number)", "#1 | 3 | (Number)", "#2 | 1 | (Number)"), rows())
        activity.onBackPressed()
        activity.onBackPressed()
        assertEquals("""{"l":[[2,3,1]]}""", save())
    }

    @Test
    fun deletesAnItemOfAnObjectAndOfAnArrayAfterTheConfirmation() {
        open("""{"a": 1, "l": [1, 2]}""")
        contextMenu(0, R.string.delete)
        // Delete takes effect only after this confirmation.
        Screen.answer(BUTTON_POSITIVE)
        // With "a" gone the array is row 0.
        tap(0)
        contextMenu(0, R.string.delete)
        Screen.answer(BUTTON_POSITIVE)
        assertEquals(listOf("#0 | 2 | (Number)"), rows())
        assertEquals("""{"l":[2]}""", save())
    }

    @Test
    fun aDocumentFromAUrlIsSavedWhereTheUserChoosesAndAFailedSaveOffersAnotherPlace() {
        activity = Screen.start()
        // A document with a web URI has no file to save to.
        activity.openEditor(JsonItem.parse("""{"a": 1}"""), Uri.parse("https://example.org/doc.json"))
        Screen.idle()
        Screen.clickMenu(activity, R.string.save)
        // So Save asks the system for a new JSON document instead.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("application/json", request.type)

        // The chosen path lies under doc.json, which is a file, so it cannot be written.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(file, "no/such.json"))))
        assertEquals(activity.getString(R.string.file_could_not_be_saved_save_to_other_location), Screen.snackbar(activity))
        // The snackbar's action opens the picker again.
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals("""{"a":1}""", file.readText())
    }
}

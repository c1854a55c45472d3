package tk.yunus.jsonviewer

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Test helpers: start the app as its launcher does, let its main thread run, read what it shows
// and use its menus and dialogs as a user does.
object Screen {
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * setup runs the activity through create, start and resume; the controller is kept for
     * recreate.
     */
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get().also { idle() }

    // Makes the started activity anew from its saved state, as a rotation does
    fun recreate(): MainActivity = controller.recreate().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Lets background work (Dispatchers.IO) finish and the main thread take its results
    fun waitFor(done: () -> Boolean) {
        // 200 tries of 25 ms give up after about five seconds.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    // Each row of the list as the texts of its TextViews, joined by " | "
    fun rows(list: RecyclerView): List<String> {
        // A RecyclerView makes rows only when measured and laid out; 4000 px is tall enough for
        // every row of these small lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
    }

    fun editorList(activity: MainActivity) = activity.supportFragmentManager.fragments.last().view as RecyclerView

    fun texts(view: View): List<String> = views(view, TextView::class.java).map { it.text.toString() }

    /**
     * Depth first in child order, so texts come in the order of the view tree.
     */
    fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> listOf()
    }

    // The options menu as the action bar builds it (the activity's items and its fragments')
    fun clickMenu(activity: MainActivity, title: Int) {
        val menu = MenuBuilder(activity)
        // This also asks the shown fragments for their items.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
        // A title that is not in the menu throws NoSuchElementException.
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == activity.getString(title) }, 0)
        idle()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    // Types into the latest dialog's text fields, in order, and presses its button
    fun answer(button: Int, vararg input: String) {
        val dialog = dialog() as AlertDialog
        // zip stops at the shorter list, so fields beyond the given texts keep their text.
        views(dialog.window!!.decorView, EditText::class.java).zip(input).forEach { (field, text) -> field.setText(text) }
        dialog.getButton(button).performClick()
        idle()
    }

    fun snackbar(activity: MainActivity): String? {
        idle()
        // The latest snackbar's text, or null if none is shown.
        return views(activity.window.decorView, TextView::class.java).lastOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString()
    }
}

/*
 * Carries out the entry actions chosen from the item context menu, branching on the action code
 * the menu attached. Edit, rename and move open a dialog whose confirm button goes to a separate
 * listener, which gets the adapter, the input views and the original key or position. The copy
 * actions put text on the clipboard at once. Every branch reads owner, key, value or position from
 * target, so target must not be null.
 */
package app.json.editor

import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.json.editor.JsonListAdapter.Companion.copyToClipboard
import org.json.JSONArray
import tk.yunus.jsonviewer.R

/**
 * Codes: 0 edit, 1 rename, 2 copy name, 3 copy name and value, 4 copy value, 5 move to position.
 */
internal class ItemMenuClickListener(private val action: Int, private val target: ItemContextMenu?) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (action) {
            0 -> {
                val viewer = target!!.owner
                val key = target.key
                val value = target.value
                val inflater = LayoutInflater.from(viewer.context)
                // The recycler view is given as parent for layout params but not attached to, so
                // the dialog can own the view.
                val v = inflater.inflate(R.layout.popup_edit_key_value, viewer.recyclerView, false)

                val etkey = v.findViewById<EditText>(R.id.edit_key)
                val etvalue = v.findViewById<EditText>(R.id.edit_value)
                val spinner = v.findViewById<Spinner>(R.id.spinner_type)

                // This list's order fixes the spinner rows, so indexOf below turns a type name
                // into its row.
                val values = listOf("String", "Number", "Boolean", "Null")
                spinner.adapter = ArrayAdapter(viewer.context, android.R.layout.simple_list_item_1, values)

                // if current parent is an array, disable key edit
                if (viewer.currentItem.value is JSONArray) {
                    etkey.isEnabled = false
                }

                // select according to type
                val type = when {
                    value is String -> "String"
                    value is Number -> "Number"
                    value is Boolean -> "Boolean"
                    else -> "Null"
                }
                spinner.setSelection(values.indexOf(type))

                // disable value edit on selecting null value
                spinner.onItemSelectedListener = NullValueSpinnerListener(spinner, etvalue)

                etkey.setText(key)

                // clicked on group value or number e.g.
                etvalue.setText(value.toString())
                val builder = AlertDialog.Builder(viewer.context)
                builder.setView(v)
                // The original key is passed so the save listener can find the entry even if the
                // key field was changed.
                builder.setPositiveButton(R.string.save, EditValueListener(viewer, etkey, etvalue, spinner, key))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()

                // Selecting all the text makes the first keystroke replace the old value.
                etvalue.selectAll()
                etvalue.requestFocus()
                return true
            }
            1 -> {
                val viewer = target!!.owner
                val key = target.key
                val edittext = EditText(viewer.context)
                val r = viewer.context.resources
                // 25 dp in pixels for this screen, e.g. 50 px at density 2, used as left and right
                // padding.
                val dpAsPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, r.displayMetrics).toInt()
                edittext.setPadding(dpAsPixels, edittext.paddingTop, dpAsPixels, edittext.paddingBottom)
                edittext.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                edittext.setText(key)
                val builder = AlertDialog.Builder(viewer.context)
                builder.setTitle(R.string.rename)
                builder.setView(edittext)
                builder.setPositiveButton(R.string.rename, RenameKeyListener(viewer, edittext, key))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()

                edittext.selectAll()
                edittext.requestFocus()
                return true
            }
            2 -> {
                copyToClipboard(target!!.owner, target.key)
                return true
            }
            3 -> {
                // Builds a one-member JSON text by joining strings, e.g. key a with value 1 gives
                // {"a":1}; the key is inserted as it stands.
                copyToClipboard(target!!.owner, "{\"" + target.key + "\":" + target.value + "}")
                return true
            }
            4 -> {
                // JSONObject and JSONArray values render here as compact JSON text.
                copyToClipboard(target!!.owner, target.value.toString())
                return true
            }
            5 -> {
                val viewer = target!!.owner
                // The entry's current position fills the field and is passed to the move listener
                // as the source index.
                val index = target.position
                if (viewer.currentItem.value is JSONArray) {
                    val moveTo = EditText(viewer.context)
                    val r = viewer.context.resources
                    val dpAsPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, r.displayMetrics).toInt()
                    moveTo.setPadding(dpAsPixels, moveTo.paddingTop, dpAsPixels, moveTo.paddingBottom)
                    moveTo.inputType = InputType.TYPE_CLASS_NUMBER
                    moveTo.setText(index.toString())
                    val builder = AlertDialog.Builder(viewer.context)
                    builder.setTitle(R.string.position).setView(moveTo)
                        .setPositiveButton(R.string.add, MoveArrayItemListener(viewer, moveTo, index))
                        .setNegativeButton(R.string.cancel, null)
                        .show()

                    moveTo.selectAll()
                    moveTo.requestFocus()
                }
                // Returns true even when the container is not an array and no dialog opens.
                return true
            }
            else -> throw NullPointerException()
        }
    }
}

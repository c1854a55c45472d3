/*
 * Handles the confirm button of the edit dialog for one existing entry: it converts the edited
 * text to the chosen JSON type and writes it back under the entry's original or new name. In an
 * object, a rename onto a name already in use first asks for confirmation. Array entries are
 * addressed by their list label instead. The adapter's keys are reloaded and the list refreshed
 * after each change.
 */
package app.json.editor

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import org.json.JSONArray
import org.json.JSONObject
import tk.yunus.jsonviewer.R

class EditValueListener(
    val adapter: JsonListAdapter,
    private val keyField: EditText,
    private val valueField: EditText,
    private val typeSpinner: Spinner,
    private val originalKey: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val key = keyField.text.toString()
        val value = valueField.text.toString()
        val type = typeSpinner.selectedItem as String
        // Unlike the add dialog, "+" and "-" also count as true and false; any other text falls to
        // toBoolean, which is true only for "true" in any case.
        val newValue = when (type) {
            "Number" -> if (value.contains(".")) value.toDoubleOrNull() ?: 0 else value.toIntOrNull()
                ?: value.toLongOrNull() ?: value.toDoubleOrNull()?.takeIf { it.isFinite() } ?: 0

            "String" -> value
            "Boolean" -> when (value) {
                "T", "+", "t", "1" -> true
                "F", "-", "f", "0" -> false
                else -> value.toBoolean()
            }

            else -> JSONObject.NULL
        }
        if (adapter.currentItem.value is JSONObject) {
            if (originalKey != key) {
                // The new name is already used by another entry, so nothing changes until the user
                // confirms.
                if (adapter.currentItem.hasKey(key)) {
                    AlertDialog.Builder(adapter.context).apply {
                        setTitle(R.string.confirm)
                        setMessage(R.string.there_is_another_object_with_this_name_override)
                        setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            adapter.currentItem.renameKey(originalKey, key)
                            adapter.currentItem.putValue(key, newValue)
                            adapter.loadKeys()
                            adapter.notifyDataSetChanged()
                        })
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                } else {
                    adapter.currentItem.renameKey(originalKey, key)
                    adapter.currentItem.putValue(key, newValue)
                }
            } else {
                adapter.currentItem.putValue(originalKey, newValue)
            }
        } else if (adapter.currentItem.value is JSONArray) {
            // Array labels have the form "#i", so their position in keys is the index, e.g. "#2"
            // gives 2.
            adapter.currentItem.setArrayItem(adapter.keys.indexOf(originalKey), newValue)
        }
        // show() does not block, so this refresh runs before the user answers a pending
        // confirmation; the positive button refreshes again after applying it.
        adapter.loadKeys()
        adapter.notifyDataSetChanged()
    }

}

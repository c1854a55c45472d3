/*
 * Handles the Add button of the add-value dialog: it reads the key, value and chosen type from the
 * dialog's widgets, converts the text to a typed JSON value, and stores it in the adapter's
 * current node. Objects get a new key and arrays get the value appended; the adapter's keys are
 * then reloaded before the list is refreshed.
 */
package app.json.editor

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import org.json.JSONArray
import org.json.JSONObject

class AddValueListener(
    val adapter: JsonListAdapter,
    val keyField: EditText,
    val valueField: EditText,
    val typeSpinner: Spinner
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        var key = keyField.text.toString()
        val value = valueField.text.toString()
        val type = typeSpinner.selectedItem as String
        // Number text with a dot becomes a Double; otherwise Int, then Long, then a finite Double
        // is tried, with 0 as fallback, so "3e2" gives 300.0 and "abc" gives 0.
        val newValue = when (type) {
            "String" -> value
            "Number" -> if (value.contains(".")) value.toDoubleOrNull() ?: 0 else value.toIntOrNull()
                ?: value.toLongOrNull() ?: value.toDoubleOrNull()?.takeIf { it.isFinite() } ?: 0

            "Boolean" -> when (value) {
                "T", "1", "t" -> true
                "F", "0", "f" -> false
                else -> value.toBoolean()
            }

            else -> JSONObject.NULL
        }
        // Duplicate names get a numbered suffix
        if (adapter.currentItem.value is JSONObject && adapter.currentItem.hasKey(key)) {
            // If "name" and "name (2)" exist, the loop stops at 3 and the key becomes "name (3)".
            var counter = 2
            while (adapter.currentItem.hasKey("$key ($counter)")) {
                counter++
            }
            key = "$key ($counter)"
        }
        // For arrays the key is ignored and the value is appended at the end.
        if (adapter.currentItem.value is JSONObject) adapter.currentItem.putValue(key, newValue)
        else if (adapter.currentItem.value is JSONArray) adapter.currentItem.addArrayItem(newValue)
        adapter.loadKeys()
        adapter.notifyDataSetChanged()
    }
}

/*
 * Drives a RecyclerView that lists the children of one node of a JSON tree, starting at the root
 * and moving into an object or array when the user taps it. The keys list mirrors the current
 * node's children and must be rebuilt with loadKeys after every change to that node, before
 * notifyDataSetChanged, because binding and clicks look children up by position through it. Saving
 * always writes the whole root tree, not just the node on screen. The companion builds the
 * add-value dialog, whose button goes back through AddValueListener into the current node.
 */
package app.json.editor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.json.JsonItem
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONObject
import tk.yunus.jsonviewer.R
import android.content.DialogInterface
import java.util.Locale

class JsonListAdapter(private val editorFragment: EditorFragment, private val rootItem: JsonItem, var fileUri: Uri?) : RecyclerView.Adapter<JsonListAdapter.ItemViewHolder>() {

    /**
     * Set when the adapter is attached; the click handler, snackbars and dialogs need it, and
     * reading it earlier throws.
     */
    lateinit var recyclerView: RecyclerView
    @JvmField val context: Context = editorFragment.requireContext()

    /**
     * The node whose children are shown; the listeners read and change it, and taps on containers
     * replace it.
     */
    @JvmField var currentItem: JsonItem = rootItem

    /**
     * Object children in iteration order, or "#0" to "#n-1" for arrays; row i shows keys[i].
     */
    var keys: ArrayList<String> = ArrayList()

    init {
        // Fills keys before the first bind.
        loadKeys()
    }

    override fun getItemCount(): Int {
        // Counted from the node itself, so keys must be reloaded after any change or positions
        // will not line up.
        return currentItem.length()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // "?" is shown if binding happens while keys is still empty.
        val name: String = if (keys.size > 0) keys[position] else "?"

        var nestedValue: Any = currentItem.value

        if (nestedValue is JSONObject)
            nestedValue = currentItem.getValueByName(name)
        else if (nestedValue is JSONArray)
            // Array rows are looked up by position instead of by name.
            nestedValue = currentItem.asJSONArray()[position]


        holder.nameView.text = name

        if (nestedValue is JSONArray) {
            holder.valueView.text = context.getString(R.string.array_length, nestedValue.length())

            setTypeLabel(holder.typeView, "Array")

        } else if (nestedValue is JSONObject) {
            // Preview shows at most the first three keys
            holder.valueView.text = if (nestedValue.length() == 0) "Object {}"
            else "Object {${
                StringBuilder().apply {
                    if (nestedValue.length() <= 3) {
                        append(nestedValue.keys().asSequence().joinToString())
                        append("}")
                    } else {
                        append(nestedValue.keys().asSequence().take(3).joinToString())
                        append(", ...}")
                    }
                }
            }"
            setTypeLabel(holder.typeView, "Object")

        } else {
            // JSONObject.NULL prints as "null".
            holder.valueView.text = nestedValue.toString()

            when (nestedValue) {
                is String -> {
                    setTypeLabel(holder.typeView, "String")
                }

                is Number -> {
                    setTypeLabel(holder.typeView, "Number")
                }

                is Boolean -> {
                    setTypeLabel(holder.typeView, "Boolean")
                }

                JSONObject.NULL -> {
                    setTypeLabel(holder.typeView, "Null")
                }
            }
        }
        // Set on every bind because holders are reused; the menu gets this row's value, name and
        // position.
        holder.itemView.setOnCreateContextMenuListener(ItemContextMenu(this, nestedValue, name, position))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.json_list_item, parent, false)
        // Attached once per view; the row position is worked out when the click happens, not when
        // the view is created.
        view.setOnClickListener(itemClickListener)
        return ItemViewHolder(view)
    }

    private val itemClickListener = View.OnClickListener { view ->
        val position = recyclerView.getChildAdapterPosition(view)

        var ref: Any = currentItem.value
        if (ref is JSONObject)
            ref = currentItem.getValueByName(keys[position])
        else if (ref is JSONArray)
            ref = currentItem.getArrayItem(position)

        // The child remembers its parent and either its key or its array index.
        val item = JsonItem(
            ref,
            parent = currentItem,
            key = if (currentItem.value is JSONArray) null else keys[position],
            index = if (currentItem.value is JSONArray) position else null
        )

        // Only containers can be opened
        if (item.value is JSONObject || item.value is JSONArray) {
            // Scalars are ignored; a container becomes the shown node and the list is rebuilt for
            // it.
            currentItem = item
            loadKeys()
            notifyDataSetChanged()
        }
    }


    fun loadKeys() {
        val list = arrayListOf<String>()
        if (currentItem.value is JSONObject) {
            currentItem.asJSONObject().keys().forEach { list.add(it) }
        } else if (currentItem.value is JSONArray) {
            // An array of length 3 gives "#0", "#1", "#2".
            for (i in 0 until currentItem.asJSONArray().length()) list.add("#$i")
        }
        keys = list
    }

    fun saveToFile(fileUri: Uri?): Boolean {
        // No location, or a web address, cannot be written, so the user is asked for a new place
        // and false is returned; Locale.US keeps the scheme check independent of the device
        // language.
        if (fileUri == null || fileUri.scheme?.lowercase(Locale.US) in listOf("http", "https")) {
            editorFragment.requestSaveFile()
            return false
        } else {
            val result = runCatching {
                // Mode "wt" truncates, so a shorter document leaves no old bytes behind; a null
                // descriptor throws inside runCatching and counts as a failure.
                ParcelFileDescriptor.AutoCloseOutputStream(context.contentResolver.openFileDescriptor(fileUri, "wt")!!).use { stream ->
                    stream.write(rootItem.toString().toByteArray())
                    stream.flush()
                }
                // The stored location changes only after a write that succeeded.
                this.fileUri = fileUri
            }
            // Failures are logged and a snackbar offers saving elsewhere.
            result.exceptionOrNull()?.let {
                Log.e(JsonListAdapter::class.java.name, it.message, it)
                Snackbar.make(recyclerView, R.string.file_could_not_be_saved_save_to_other_location, Snackbar.LENGTH_LONG).apply {
                    setAction(R.string.yes) { editorFragment.requestSaveFile() }
                    show()
                }
            }
            if (result.isSuccess) {
                Snackbar.make(recyclerView, R.string.file_saved_successfully, Snackbar.LENGTH_SHORT).show()
                return true
            }
            return false
        }
    }

    /**
     * Asks for a name and passes the typed text unchecked to callback when Add is pressed; Cancel
     * calls nothing.
     */
    fun showAddKeyDialog(callback: (String) -> Unit) {
        val input = EditText(context)
        // 25dp in pixels, e.g. 50 on a screen with density 2.0.
        val dpAsPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, context.resources.displayMetrics).toInt()
        input.setPadding(dpAsPixels, input.paddingTop, dpAsPixels, input.paddingBottom)
        input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        AlertDialog.Builder(context).apply {
            setTitle(R.string.name)
            setView(input)
            setPositiveButton(R.string.add, RenameListener(callback, input))
            setNegativeButton(R.string.cancel, null)
            show()
        }
        // Focus goes to the field so typing can start at once.
        input.requestFocus()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val valueView: TextView = itemView.findViewById(R.id.text_value)
        val typeView: TextView = itemView.findViewById(R.id.text_type)
    }

    /**
     * Shows the type name through a string pattern and colours it by type.
     */
    private fun setTypeLabel(textView: TextView, label: String) {
        textView.text = context.getString(R.string.type_pattern, label)
        val color = when (label) {
            "Object" -> R.color.color_object
            "Array" -> R.color.color_array
            "String" -> R.color.color_string
            "Number" -> R.color.color_number
            "Boolean" -> R.color.color_boolean
            "Null" -> R.color.color_null
            else -> textView.currentTextColor
        }
        // The theme-aware getColor exists only from API 23; older devices use the one-argument
        // form.
        textView.setTextColor(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColor(
                color,
                context.theme
            )
            else context.resources.getColor(color)
        )
    }

    /**
     * Reads the field only when the button is pressed, so the callback gets the final text.
     */
    class RenameListener(private val callback: (String) -> Unit, private val text: EditText) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            callback(text.text.toString())
        }
    }

    companion object {

        @JvmStatic
        fun showEditDialog(adapter: JsonListAdapter, type: String) {
            val view = LayoutInflater.from(adapter.context).inflate(R.layout.popup_edit_key_value, adapter.recyclerView, false)
            val keyField = view.findViewById<EditText>(R.id.edit_key)
            val valueField = view.findViewById<EditText>(R.id.edit_value)
            val typeSpinner = view.findViewById<Spinner>(R.id.spinner_type)

            // Array entries have no name, so the key field only shows a label and cannot be
            // edited.
            if (adapter.currentItem.value is JSONArray) {
                keyField.setText(R.string.add_to_array)
                keyField.isEnabled = false
            }

            val types = listOf("String", "Number", "Boolean", "Null")

            typeSpinner.adapter = ArrayAdapter(
                adapter.context, android.R.layout.simple_list_item_1, types
            )
            typeSpinner.setSelection(types.indexOf(type))

            typeSpinner.onItemSelectedListener = NullValueSpinnerListener(typeSpinner, valueField)

            AlertDialog.Builder(adapter.context).apply {
                setView(view)
                // The listener reads the fields when Add is pressed, not now.
                setPositiveButton(R.string.add, AddValueListener(adapter, keyField, valueField, typeSpinner))
                setNegativeButton(R.string.cancel, null)
                show()
            }
            // Focus goes to the first field the user can edit.
            if (adapter.currentItem.value is JSONArray) valueField.requestFocus()
            else keyField.requestFocus()
        }

        fun copyToClipboard(adapter: JsonListAdapter, text: String) {
            // The snackbar is shown before the copy; without a clipboard service the method
            // returns without copying.
            Snackbar.make(adapter.recyclerView, R.string.copied, Snackbar.LENGTH_SHORT).show()
            (adapter.context.getSystemService(Context.CLIPBOARD_SERVICE) ?: return).let {
                (it as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
            }
        }

    }

}

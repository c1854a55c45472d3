/*
 * Wraps a parsed org.json object or array together with a link to the parent item and the key or
 * index it sits under, so that edits to a nested node can be written back into its container.
 * parse builds a root item with no parent, and the other methods cast value to the expected type,
 * throwing ClassCastException on a mismatch. renameKey and replaceValue are the two editing paths:
 * both build or accept a new value, store it in the parent's container first, and then keep it
 * locally.
 */
package app.json

import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonItem(
    @JvmField var value: Any = JSONObject(),
    var parent: JsonItem? = null,
    var key: String? = null,
    var index: Int? = null
) {

    companion object {
        @Throws(IOException::class, JSONException::class)
        fun parse(data: String): JsonItem {
            // Only the first non-whitespace character decides the type: '{' gives an object, '['
            // gives an array, and anything else falls through to the IOException. Malformed text
            // raises JSONException from the org.json constructor.
            when (data.trimStart().first()) {
                '{' -> {
                    return JsonItem(JSONObject(data))
                }
                '[' -> {
                    return JsonItem(JSONArray(data))
                }
            }
            throw IOException()
        }
    }

    fun asJSONArray() = value as JSONArray

    fun asJSONObject() = value as JSONObject

    fun hasKey(key: String): Boolean {
        // Arrays and scalar values return false rather than throwing.
        if (value is JSONObject) {
            val iterator = asJSONObject().keys()
            for (theKey in iterator.asSequence()) {
                if (theKey == key) {
                    return true
                }
            }
        }
        return false
    }

    fun length(): Int {
        // -1 marks a scalar value, which has no length.
        return when (value) {
            is JSONObject -> {
                asJSONObject().length()
            }
            is JSONArray -> {
                asJSONArray().length()
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Rebuilds the object so the renamed entry can be stored under newKey. If newKey already names
     * another entry, whichever of the two is put last overwrites the other, so the object loses
     * one entry.
     */
    fun renameKey(key: String, newKey: String) {
        val newObj = JSONObject()
        val iterator = asJSONObject().keys()
        while (iterator.hasNext()) {
            val theKey = iterator.next()
            // getValueByName throws JSONException if the key is absent, but every key here comes
            // from the object's own iterator.
            newObj.put(if (theKey == key) newKey else theKey, getValueByName(theKey))
        }
        replaceValue(newObj)
    }

    fun replaceValue(newObj: Any) {
        // Replace this object inside its parent under its own key or index
        parent?.let {
            when (it.value) {
                is JSONObject -> {
                    // An object parent with a null key is left unchanged, and only the local value
                    // is replaced.
                    this.key?.let { name -> it.putValue(name, newObj) }
                }
                is JSONArray -> {
                    index?.let { i -> it.setArrayItem(i, newObj) }
                }
            }
        }
        value = newObj
    }

    fun getArrayItem(index: Int) = asJSONArray()[index]

    fun getValueByName(name: String): Any {
        return asJSONObject()[name]
    }

    fun <T> setArrayItem(index: Int, value: T) = asJSONArray().put(index, value)

    fun <T> addArrayItem(value: T) = asJSONArray().put(value)

    fun <T> putValue(name: String, value: T) = asJSONObject().put(name, value)

    override fun toString(): String {
        return when (value) {
            is JSONObject -> {
                asJSONObject().toString()
            }
            is JSONArray -> {
                asJSONArray().toString()
            }
            else -> {
                value.toString()
            }
        }
    }
}

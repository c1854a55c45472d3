/*
 * Builds the long-press menu for one entry of the shown JSON list, picking options by the entry's
 * value type and by whether owner.currentItem holds an object or an array. Each option except
 * delete gets an ItemMenuClickListener with a numeric action code and this menu as its target.
 * Delete is handled here: after a yes/no dialog it removes the entry from the current container,
 * then calls loadKeys before notifyDataSetChanged, so the rows are rebuilt from the changed JSON.
 */
package app.json.editor

import android.os.Build
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.json.JSONArray
import org.json.JSONObject
import tk.yunus.jsonviewer.R

internal class ItemContextMenu(val owner: JsonListAdapter, val value: Any, val key: String, val position: Int) :
    View.OnCreateContextMenuListener {

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only primitive values get Edit; nested objects and arrays get the naming options, and
        // only inside an object, since array entries have no name.
        if (value !is JSONObject && value !is JSONArray) {
            val itemEdit = menu.add(R.string.edit)
            // Codes 0 to 5 select the branches of ItemMenuClickListener's when and must match
            // them.
            itemEdit.setOnMenuItemClickListener(ItemMenuClickListener(0, this))
        } else {
            if (owner.currentItem.value !is JSONArray) {
                val itemRename = menu.add(R.string.rename)
                itemRename.setOnMenuItemClickListener(ItemMenuClickListener(1, this))
                val itemCopyName = menu.add(R.string.copy_name)
                itemCopyName.setOnMenuItemClickListener(ItemMenuClickListener(2, this))
                val itemCopyNameAndValue = menu.add(R.string.copy_name_and_value)
                itemCopyNameAndValue.setOnMenuItemClickListener(ItemMenuClickListener(3, this))
            }
        }
        val itemCopyValue = menu.add(R.string.copy_value)
        itemCopyValue.setOnMenuItemClickListener(ItemMenuClickListener(4, this))
        // Reordering only applies inside arrays, so Move is added just there.
        if (owner.currentItem.value is JSONArray) {
            val itemMove = menu.add(R.string.move_to_position)
            itemMove.setOnMenuItemClickListener(ItemMenuClickListener(5, this))
        }

        val itemDelete = menu.add(R.string.delete)
        itemDelete.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                val builder = AlertDialog.Builder(owner.context)
                builder.setTitle(R.string.confirm)
                    .setMessage(R.string.do_you_want_to_delete_this_item)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        val parent = owner.currentItem

                        // remove the entry depending on the container type
                        when (parent.value) {
                            is JSONObject -> {
                                val obj = parent.asJSONObject()
                                obj.remove(key)
                            }
                            is JSONArray -> {
                                // The index to drop is the key's position in owner.keys.
                                val index = owner.keys.indexOf(key)

                                // JSONArray.remove exists only from API 19 (KitKat); older devices
                                // rebuild the array instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    val arr = parent.asJSONArray()
                                    arr.remove(index)
                                } else {
                                    // recreate the array
                                    val arrayRecreate = JSONArray()
                                    // Copies every element except the removed one, e.g. length 3
                                    // with index 1 keeps elements 0 and 2.
                                    val len = parent.length()
                                    for (i in 0 until len) {
                                        if (i != index) {
                                            arrayRecreate.put(parent.getArrayItem(i))
                                        }
                                    }

                                    // store the recreated array in the enclosing element
                                    val p = parent.parent
                                    // The rebuilt array is a new object, so the enclosing element
                                    // is pointed at it by this array's key or index; with no
                                    // enclosing element only parent.value changes.
                                    if (p != null) {
                                        val pValue = p.value
                                        val pObjKey = parent.key
                                        val pArrIndex = parent.index
                                        if (pValue is JSONObject) {
                                            if (pObjKey != null) {
                                                p.putValue(pObjKey, arrayRecreate)
                                            }
                                        } else if (pValue is JSONArray) {
                                            if (pArrIndex != null) {
                                                p.setArrayItem(pArrIndex, arrayRecreate)
                                            }
                                        }
                                    }

                                    // The current item must hold the new array so that loadKeys
                                    // reads the shortened list.
                                    parent.value = arrayRecreate
                                }
                            }
                        }

                        // update list from JSON `parent` property
                        owner.loadKeys()
                        owner.notifyDataSetChanged()
                    }
                    .setNegativeButton(R.string.no, null)
                    .show()
                return true
            }
        })
    }
}

/*
 * Dispatches the choice from a list of value types: the first four open the adapter's edit dialog
 * for a String, Number, Boolean or Null value, while the last two add an empty object or array.
 */
package app.json.editor;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewValueTypeDialogListener implements DialogInterface.OnClickListener {
	public final JsonListAdapter owner;

	public NewValueTypeDialogListener(JsonListAdapter jsonListAdapter) {
		this.owner = jsonListAdapter;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0:
				JsonListAdapter.showEditDialog(this.owner, "String");
				break;
			case 1:
				JsonListAdapter.showEditDialog(this.owner, "Number");
				break;
			case 2:
				JsonListAdapter.showEditDialog(this.owner, "Boolean");
				break;
			case 3:
				JsonListAdapter.showEditDialog(this.owner, "Null");
				break;
			// In an array the new element is simply appended; in an object a key name is asked for
			// first, and the add action runs with it. Any other item type or choice does nothing.
			case 4:
				if (this.owner.currentItem.value instanceof JSONArray) {
					this.owner.currentItem.asJSONArray().put(new JSONObject());
					this.owner.loadKeys();
					this.owner.notifyDataSetChanged();
				} else if (this.owner.currentItem.value instanceof JSONObject) {
					this.owner.showAddKeyDialog(new AddObjectAction(this.owner));
				}
				break;
			case 5:
				if (this.owner.currentItem.value instanceof JSONArray) {
					this.owner.currentItem.asJSONArray().put(new JSONArray());
					this.owner.loadKeys();
					this.owner.notifyDataSetChanged();
				} else if (this.owner.currentItem.value instanceof JSONObject) {
					this.owner.showAddKeyDialog(new AddArrayAction(this.owner));
				}
		}
	}
}

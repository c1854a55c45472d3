/*
 * Renames a key of the adapter's current JSON object to the name typed in a dialog, asking for
 * confirmation when that name is already taken, then reloads the keys and redraws the list.
 */
package app.json.editor;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import tk.yunus.jsonviewer.R;

public final class RenameKeyListener implements DialogInterface.OnClickListener {
	public final JsonListAdapter owner;
	public final EditText input;
	public final String key;

	public RenameKeyListener(JsonListAdapter jsonListAdapter, EditText editText, String key) {
		this.owner = jsonListAdapter;
		this.input = editText;
		this.key = key;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final String newKey = this.input.getText().toString();
		// An unchanged name, or a current item that is not an object, leaves everything as is.
		if (!newKey.equals(this.key)) {
			if (owner.currentItem.value instanceof JSONObject) {
				if (!owner.currentItem.hasKey(newKey)) {
					owner.currentItem.renameKey(key, newKey);
					owner.loadKeys();
					owner.notifyDataSetChanged();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
					builder.setTitle(R.string.confirm);
					builder.setMessage(R.string.there_is_another_object_with_this_name_override);
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// The old key's value is read before that key is removed, and it
							// overwrites the other key's value; e.g. renaming a to b in
							// {"a":1,"b":2} leaves {"b":1}.
							owner.currentItem.putValue(newKey, owner.currentItem.getValueByName(key));
							owner.currentItem.asJSONObject().remove(key);
							owner.loadKeys();
							owner.notifyDataSetChanged();
						}
					});
					builder.setNegativeButton(R.string.cancel, null);
					builder.show();
				}
			}
		}
	}
}

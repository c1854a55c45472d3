/*
 * Dialog button handler that replaces whatever value is stored under the key with an empty JSON
 * object. It then repeats AddObjectAction's key reload and list refresh.
 */
package app.json.editor;

import android.content.DialogInterface;

import org.json.JSONObject;

public final class OverwriteObjectListener implements DialogInterface.OnClickListener {
	public final AddObjectAction owner;
	public final String name;

	public OverwriteObjectListener(AddObjectAction owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.owner.currentItem.putValue(name, new JSONObject());
		this.owner.owner.loadKeys();
		this.owner.owner.notifyDataSetChanged();
	}
}

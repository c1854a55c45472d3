/*
 * One-argument callback that puts an empty JSON object under the given key in the adapter's
 * current item, then reloads the keys and refreshes the list. If the key already exists, it asks
 * for confirmation first and leaves the overwrite to OverwriteObjectListener.
 */
package app.json.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import tk.yunus.jsonviewer.R;

public final class AddObjectAction extends Lambda<Unit> implements Function1<String, Unit> {
	public final JsonListAdapter owner;

	public AddObjectAction(JsonListAdapter jsonListAdapter) {
		// Arity 1 matches the single String argument that invoke takes.
		super(1);
		this.owner = jsonListAdapter;
	}

	@Override
	public Unit invoke(String name) {
		if (!this.owner.currentItem.hasKey(name)) {
			this.owner.currentItem.putValue(name, new JSONObject());
			this.owner.loadKeys();
			this.owner.notifyDataSetChanged();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
			builder.setTitle(R.string.confirm);
			builder.setMessage(R.string.there_is_another_object_with_this_name_override);
			builder.setPositiveButton(R.string.yes, new OverwriteObjectListener(this, name));
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}

		return Unit.INSTANCE;
	}
}

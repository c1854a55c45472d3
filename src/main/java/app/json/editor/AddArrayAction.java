/*
 * Adds an empty JSON array under a given key to the adapter's current object, asking before
 * replacing a key already in use, then reloads the adapter's keys and redraws the list.
 */
package app.json.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;

import tk.yunus.jsonviewer.R;

public final class AddArrayAction extends Lambda<Unit> implements Function1<String, Unit> {
	public final JsonListAdapter owner;

	public AddArrayAction(JsonListAdapter jsonListAdapter) {
		// The 1 is the function's arity, matching the single key argument.
		super(1);
		this.owner = jsonListAdapter;
	}

	@Override
	public Unit invoke(String it) {
		// A taken name is overwritten only after the user confirms, as for objects
		if (this.owner.currentItem.hasKey(it)) {
			new AlertDialog.Builder(this.owner.context)
					.setTitle(R.string.confirm)
					.setMessage(R.string.there_is_another_object_with_this_name_override)
					.setPositiveButton(R.string.yes, (dialog, which) -> {
						this.owner.currentItem.putValue(it, new JSONArray());
						this.owner.loadKeys();
						this.owner.notifyDataSetChanged();
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			// Returns before the dialog is answered; the array is only added later if Yes is
			// pressed, and Cancel leaves the existing value untouched.
			return Unit.INSTANCE;
		}
		this.owner.currentItem.putValue(it, new JSONArray());
		this.owner.loadKeys();
		this.owner.notifyDataSetChanged();

		return Unit.INSTANCE;
	}
}

/*
 * Moves one element of the adapter's current JSON array to the position typed in a dialog,
 * rebuilding the array in the new order and replacing the item's value, then refreshing the list;
 * unparsable or out-of-range input only shows a snackbar.
 */
package app.json.editor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.json.JsonItem;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;

import tk.yunus.jsonviewer.R;

public final class MoveArrayItemListener implements DialogInterface.OnClickListener {
	public final JsonListAdapter owner;
	public final EditText input;
	public final int index;

	public MoveArrayItemListener(JsonListAdapter owner, EditText input, int index) {
		this.owner = owner;
		this.input = input;
		this.index = index;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Integer newIndex = StringsKt.toIntOrNull(this.input.getText().toString());
		// The new index must lie in 0..length-1; text that is not an integer gives null and is
		// rejected as well.
		if (newIndex != null && newIndex >= 0 && newIndex < owner.currentItem.length()) {
			JsonItem item = this.owner.currentItem;
			int oldIndex = this.index;

			if (item.value instanceof JSONArray) {
				// Example: moving index 1 of [a,b,c,d] to 3 collects [a,c,d] and inserts b at 3,
				// giving [a,c,d,b]; since newIndex is at most length-1, it never exceeds the
				// shortened list's size.
				if (oldIndex != newIndex) {
					// Collect every item except the one being moved
					List<Object> items = new ArrayList<>();
					for (int i = 0, length = item.length(); i < length; i++) {
						if (i != oldIndex) {
							items.add(item.getArrayItem(i));
						}
					}
					Object moved;
					try {
						moved = item.asJSONArray().get(oldIndex);
					} catch (JSONException e) {
						// rethrow passes the JSONException on unchecked; the throw here only tells
						// the compiler this branch ends.
						throw MoveArrayItemListener.<RuntimeException>rethrow(e);
					}
					items.add(newIndex, moved);

					// Now create a new JSONArray
					JSONArray jsonArray = new JSONArray();
					for (Object object : items) {
						jsonArray.put(object);
					}

					// Update in memory
					item.replaceValue(jsonArray);
				}
			}

			// Runs even when nothing moved or the item is not an array.
			this.owner.loadKeys();
			this.owner.notifyDataSetChanged();
		} else {
			View view = this.owner.recyclerView;

			Snackbar.make(view, view.getResources().getText(R.string.invalid_number), Snackbar.LENGTH_LONG).show();
		}
	}

	// Rethrows a checked exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

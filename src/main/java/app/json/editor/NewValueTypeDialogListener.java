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
			case 4:
				AddObjectAction addObjectAction;
				if (this.owner.currentItem.value instanceof JSONArray) {
					JSONObject jsonObject = new JSONObject();
					this.owner.currentItem.asJSONArray().put(jsonObject);
					this.owner.loadKeys();
					this.owner.notifyDataSetChanged();
				} else if (this.owner.currentItem.value instanceof JSONObject) {
					addObjectAction = new AddObjectAction(this.owner);
					this.owner.showAddKeyDialog(addObjectAction);
				}
				break;
			case 5:
				AddArrayAction addArrayAction;
				if (this.owner.currentItem.value instanceof JSONArray) {
					JSONArray jsonArray = new JSONArray();
					this.owner.currentItem.asJSONArray().put(jsonArray);
					this.owner.loadKeys();
					this.owner.notifyDataSetChanged();
				} else if (this.owner.currentItem.value instanceof JSONObject) {
					addArrayAction = new AddArrayAction(this.owner);
					this.owner.showAddKeyDialog(addArrayAction);
				}
		}
	}
}

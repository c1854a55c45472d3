package app.json.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;

public final class AddArrayAction extends Lambda<Unit> implements Function1<String, Unit> {
	public final JsonListAdapter owner;

	public AddArrayAction(JsonListAdapter jsonListAdapter) {
		super(1);
		this.owner = jsonListAdapter;
	}

	@Override
	public Unit invoke(String it) {
		this.owner.currentItem.putValue(it, new JSONArray());
		this.owner.loadKeys();
		this.owner.notifyDataSetChanged();

		return Unit.INSTANCE;
	}
}

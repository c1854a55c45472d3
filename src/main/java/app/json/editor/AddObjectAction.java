package app.json.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

import tk.yunus.jsonviewer.R;

public final class AddObjectAction extends Lambda implements Function1<String, Unit> {
	public final JsonListAdapter owner;

	public AddObjectAction(JsonListAdapter jsonListAdapter) {
		super(1);
		this.owner = jsonListAdapter;
	}

	@Override
	public Unit invoke(String name) {
		if (!this.owner.currentItem.hasKey(name)) {
			this.owner.currentItem.putValue(name, new JSONObject());
			this.owner.loadKeys();
			this.owner.a_4.b();
		} else {
			h.b.c.g_2.a builder = new h.b.c.g_2.a(this.owner.context);
			builder.e(R.string.confirm);
			builder.b(R.string.there_is_another_object_with_this_name_override);
			builder.d(R.string.yes, new OverwriteObjectListener(this, name));
			builder.c(R.string.cancel, null);
			builder.f();
		}

		return Unit.INSTANCE;
	}
}

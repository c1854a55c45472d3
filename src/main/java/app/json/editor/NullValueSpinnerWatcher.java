package app.json.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import tk.yunus.jsonviewer.R;

/**
 * Add it to your spinner
 * It will enable/disable the corresponding EditText for the null value
 */
public final class NullValueSpinnerWatcher implements AdapterView.OnItemSelectedListener {
	public final Spinner spinner;
	public final EditText input;
	public String previousValue;

	public NullValueSpinnerWatcher(Spinner spinner, EditText editText) {
		this.spinner = spinner;
		this.input = editText;
		this.previousValue = this.input.getText().toString();
	}

	// Position 3 of the type spinner is the null type
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
		if (this.spinner.getSelectedItemPosition() != 3) {
			if (!this.input.isEnabled()) {
				this.input.setText(this.previousValue);
			}

			this.input.setEnabled(true);
		} else {
			this.input.setEnabled(false);
			this.previousValue = this.input.getText().toString();
			this.input.setText(R.string.null_value);
		}

		this.input.setEnabled(this.spinner.getSelectedItemPosition() != 3);
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
		input.setEnabled(true);
	}
}

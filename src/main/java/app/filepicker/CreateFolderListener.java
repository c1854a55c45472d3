/*
 * Creates a subfolder of the adapter's current folder from the dialog's text field when the user
 * confirms, then reloads the adapter's file list and scrolls to the top; any failure is logged and
 * shown as a snackbar instead.
 */
package app.filepicker;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import tk.yunus.jsonviewer.R;

public final class CreateFolderListener implements DialogInterface.OnClickListener {
	public final FilePickerAdapter owner;
	public final EditText input;

	public CreateFolderListener(FilePickerAdapter filePickerAdapter, EditText editText) {
		this.owner = filePickerAdapter;
		this.input = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString();

		// An empty name makes the click do nothing.
		if (name.length() > 0) {
			Throwable error = null;

			try {
				// mkdirs also returns false when the folder already exists, so that case is
				// reported as a failure too.
				if (!(new File(this.owner.currentFolder, name)).mkdirs()) {
					throw new IOException();
				}
			} catch (Throwable t) {
				error = t;
			}

			if (error == null) {
				FilePickerAdapter adapter = this.owner;
				// listFiles can return null, which is replaced by an empty array so the adapter
				// then shows no files.
				File[] files = adapter.currentFolder.listFiles();
				adapter.setFiles(files != null ? files : new File[0]);
				this.owner.notifyDataSetChanged();
				this.owner.getRecyclerView().scrollToPosition(0);
			}

			if (error != null) {
				Log.e(this.owner.getClass().getName(), error.getMessage(), error);
				Snackbar.make(this.owner.getRecyclerView(), R.string.folder_could_not_be_created, Snackbar.LENGTH_SHORT).show();
			}
		}
	}
}

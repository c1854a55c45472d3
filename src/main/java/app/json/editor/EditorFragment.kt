/*
 * Shows one JsonItem document as an editable list and keeps it across recreation of the activity.
 * The activity builds it with the root item and the URI the document came from. A JsonListAdapter
 * does the browsing and editing, while this fragment adds the Add and Save menu items, sends back
 * and up to the parent item, and takes the save picker's result. Before recreation the whole
 * document goes to a file and the URI to the bundle, and onCreate reads both back before
 * onCreateView builds the adapter from them.
 */
package app.json.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.json.JsonItem
import tk.yunus.jsonviewer.R
import java.io.File

/**
 * The no-argument constructor is the one the system uses to make the fragment anew, so in that
 * case the document has to come from the state file.
 */
class EditorFragment() : Fragment() {
    private lateinit var rootItem: JsonItem
    private var fileUri: Uri? = null
    lateinit var adapter: JsonListAdapter

    constructor(rootItem: JsonItem, fileUri: Uri?) : this() {
        this.rootItem = rootItem
        this.fileUri = fileUri
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Made anew with its activity: the document comes back from the file its state was saved to
        if (savedInstanceState != null) {
            rootItem = JsonItem.parse(stateFile().readText())
            fileUri = savedInstanceState.getParcelable(FILE_URI)
        }
        setHasOptionsMenu(true)
        // Registered with this fragment as lifecycle owner, the callback takes back presses only
        // while the fragment is started, and being enabled it takes all of them then.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = showParent()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapter is rebuilt with every new view from rootItem and fileUri, so it starts from
        // whatever the constructor or onCreate set.
        adapter = JsonListAdapter(this, rootItem, fileUri)
        return RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
            adapter = this@EditorFragment.adapter
        }
    }

    // The document goes to a file, as a large one does not fit in the saved state
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateFile().writeText(rootItem.toString())
        // The adapter's URI is stored, not the field, so the one the adapter holds at this moment
        // is what the recreated fragment receives.
        outState.putParcelable(FILE_URI, adapter.fileUri)
    }

    /**
     * A fixed name in the app's no-backup folder, so every instance of this fragment reads and
     * writes the same file.
     */
    private fun stateFile() = File(requireContext().noBackupFilesDir, "editor.json")

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The order of the types is the one NewValueTypeDialogListener reads
        menu.add(R.string.add).setOnMenuItemClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.add)
                .setItems(arrayOf("String", "Number", "Boolean", "Null", "Object", "Array"), NewValueTypeDialogListener(adapter))
                .show()
            true
        }
        menu.add(R.string.save).setOnMenuItemClickListener { adapter.saveToFile(adapter.fileUri); true }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showParent()
            return true
        }
        // False leaves any other item to other handlers.
        return false
    }

    // Back shows the parent of the current item; from the root it leaves the editor
    fun showParent() {
        val parent = adapter.currentItem.parent ?: return parentFragmentManager.popBackStack()
        adapter.currentItem = parent
        // The keys are reloaded for the new current item before the list is told to redraw, so the
        // rows are bound from the parent's keys.
        adapter.loadKeys()
        adapter.notifyDataSetChanged()
    }

    fun requestSaveFile() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
        // The chosen location comes back in onActivityResult under SAVE_FILE_REQUEST.
        startActivityForResult(intent, SAVE_FILE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A cancelled picker, another request code or a result without a URI saves nothing.
        if (requestCode == SAVE_FILE_REQUEST && resultCode == Activity.RESULT_OK && uri != null) adapter.saveToFile(uri)
    }

    companion object {
        const val SAVE_FILE_REQUEST = 1
        const val FILE_URI = "fileUri"
    }
}

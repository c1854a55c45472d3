/*
 * Hosts a file browser over external storage and opens JSON documents in the editor. A tapped file
 * or a fetched URL is parsed into a JsonItem and handed to an EditorFragment, which replaces the
 * container and goes on the back stack; the privacy page enters the same way. A back stack
 * listener hides the browser and shows the up arrow whenever anything is stacked, and the menu
 * offers the browser's own items only while nothing is. The ad view and its loader are put in the
 * shared AdHolder during onCreate.
 */
package tk.yunus.jsonviewer

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdHolder
import app.ads.TestDeviceAdLoader
import app.filepicker.CreateFolderListener
import app.filepicker.FilePickerAdapter
import app.json.JsonItem
import app.json.JsonUrlFetcher
import app.json.editor.EditorFragment
import app.web.WebViewFragment
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class MainActivity : AppCompatActivity() {
    lateinit var fileList: RecyclerView
    lateinit var filePicker: FilePickerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        fileList = findViewById(R.id.file_list)
        filePicker = FilePickerAdapter(this, Environment.getExternalStorageDirectory())
        filePicker.listener = object : FilePickerAdapter.OnFileClickListener {
            override fun onFileSelected(file: File) {
                try {
                    // Reading and parsing both happen inside the try, so a failure from either
                    // ends in the not-a-JSON-file message.
                    openEditor(JsonItem.parse(file.readText()), Uri.fromFile(file))
                } catch (throwable: Throwable) {
                    Log.e(javaClass.name, throwable.message, throwable)
                    Snackbar.make(fileList, R.string.this_is_not_a_json_file, Snackbar.LENGTH_LONG).show()
                }
            }
        }
        fileList.layoutManager = LinearLayoutManager(this)
        fileList.adapter = filePicker

        // The browser hides while the editor or the privacy policy is shown, also when the activity is made anew
        val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
            val covered = supportFragmentManager.backStackEntryCount > 0
            fileList.visibility = if (covered) View.GONE else View.VISIBLE
            supportActionBar?.setDisplayHomeAsUpEnabled(covered)
            // Rebuilding the menu makes onCreateOptionsMenu drop or restore the browser items for
            // the new stack depth.
            invalidateOptionsMenu()
        }
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
        // The listener only reacts to later changes, so this call applies the depth that a
        // restored back stack already has.
        onBackStackChanged.onBackStackChanged()

        AdHolder.adView = findViewById(R.id.adView)
        AdHolder.adLoader = AdLoader.Builder(this, AD_UNIT_ID).build()
        // The listener is given the same loader that AdHolder keeps.
        AdHolder.adView.adListener = TestDeviceAdLoader(AdHolder.adLoader)
        AdHolder.adView.loadAd(AdRequest.Builder().build())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the browser adds items here; a shown fragment adds its own through its options
        // menu.
        if (supportFragmentManager.backStackEntryCount == 0) {
            menu.add(R.string.up).setOnMenuItemClickListener { filePicker.navigateUp(); true }
            menu.add(R.string.new_folder).setOnMenuItemClickListener {
                // The listener is built around the dialog's text field, so it reads the typed name
                // when OK is pressed.
                showInputDialog(R.string.new_folder) { CreateFolderListener(filePicker, it) }
            }
            menu.add(R.string.open_url).setOnMenuItemClickListener {
                showInputDialog(R.string.open_url) { input -> DialogInterface.OnClickListener { _, _ -> openUrl(input.text.toString()) } }
            }
            menu.add(R.string.privacy_policy).setOnMenuItemClickListener { showFragment(WebViewFragment()); true }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true so a menu click listener can return its result directly.
     */
    private fun showInputDialog(title: Int, listener: (EditText) -> DialogInterface.OnClickListener): Boolean {
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(android.R.string.ok, listener(input))
            .setNegativeButton(R.string.cancel, null)
            .show()
        return true
    }

    fun openUrl(url: String) {
        // Fetching runs on the IO dispatcher. The callback opens the editor for a parsed item;
        // otherwise it shows the error text, which it expects to be present whenever the item is
        // null.
        GlobalScope.launch(Dispatchers.IO) {
            JsonUrlFetcher(url, getString(R.string.app_name), { item, error ->
                if (item != null) openEditor(item, Uri.parse(url))
                else Snackbar.make(fileList, error!!, Snackbar.LENGTH_LONG).show()
            }, this@MainActivity).fetch()
        }
    }

    /**
     * For a fetched document the URI is the web address, not a file.
     */
    fun openEditor(item: JsonItem, fileUri: Uri) = showFragment(EditorFragment(item, fileUri))

    private fun showFragment(fragment: Fragment): Boolean {
        // Being on the back stack, the fragment is removed by back, which empties the stack and
        // brings the browser back.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
        return true
    }

    companion object {
        const val AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"
    }
}

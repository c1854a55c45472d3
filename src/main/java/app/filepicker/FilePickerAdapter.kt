/*
 * Lists one folder's entries in a RecyclerView, directories first, and lets the user open
 * subfolders, go back to the parent folder or pick a readable file. The constructor fills the list
 * through setFiles. Taps go through itemClickListener, which either swaps in a subfolder's
 * contents or hands the file to listener. navigateUp swaps in the parent folder's contents the
 * same way. Both keep currentFolder and files in step and use recyclerView, which is set only in
 * onAttachedToRecyclerView, so the adapter must be attached before any tap or navigateUp call.
 */
package app.filepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import tk.yunus.jsonviewer.R
import java.io.File
import java.io.IOException

class FilePickerAdapter(private val context: Context, activeFolder: File) : RecyclerView.Adapter<FilePickerAdapter.FileViewHolder>() {

    /**
     * Uses String.compareTo, which is case-sensitive, so "B.json" sorts before "a.json".
     */
    class FileNameComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o1.name.compareTo(o2.name)
        }
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val sizeView: TextView = itemView.findViewById(R.id.text_size)
    }

    interface OnFileClickListener {
        fun onFileSelected(file: File)
    }

    @JvmField var currentFolder = activeFolder
    init {
        // listFiles gives null when the folder can't be listed, which here becomes an empty list.
        setFiles(activeFolder.listFiles() ?: arrayOf())
    }
    /**
     * Always holds directories first, because it is only assigned in setFiles.
     */
    private lateinit var files: Array<File>
    lateinit var recyclerView: RecyclerView
    var listener: OnFileClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.file_picker_item, parent, false)
        // One listener serves every row; the row's position is looked up when it is tapped, so
        // recycled views stay correct.
        view.setOnClickListener(itemClickListener)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]

        holder.nameView.text = file.name

        holder.imageView.setImageResource(if (file.isDirectory) R.drawable.ic_folder_24 else R.drawable.ic_file_24)

        if (file.isFile) {
            try {
                var value = file.length().toDouble()
                var unitsIndex = 0

                val units = arrayOf("B", "KB", "MB", "GB", "TB", "EB", "PB")

                // Step up a unit while the next one still shows more than 0.99.
                while (value / 1024 > 0.99) {
                    value /= 1024
                    unitsIndex++
                }

                holder.sizeView.text = String.format("%.2f %s", value, units[unitsIndex])
            } catch (ignored: Throwable) {
                holder.sizeView.text = "?"
            }
        } else if (file.isDirectory) {
            holder.sizeView.setText(R.string.dir)
        } else {
            holder.sizeView.text = "?"
        }
    }

    override fun getItemCount(): Int {
        // If the current folder stops being a directory, the list shows no rows.
        return if (currentFolder.isDirectory) files.size else 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun navigateUp() {
        // At the filesystem root there is no parent, so nothing changes.
        val parent = currentFolder.parentFile ?: return

        try {
            // When the parent can't be listed, !! throws before currentFolder is reassigned, so
            // the view stays on the old folder and a snackbar is shown.
            val fileList = parent.listFiles()!!

            currentFolder = parent
            setFiles(fileList)
            notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        } catch (ignored: Throwable) {
            Snackbar.make(recyclerView, R.string.parent_folder_could_not_be_opened, Snackbar.LENGTH_LONG).show()
        }
    }

    // Directories first, then the other files, each group sorted by name.
    fun setFiles(files: Array<File>) {
        val dirs = files.filter { it.isDirectory }.sortedWith(FileNameComparator())
        val otherFiles = files.filter { !it.isDirectory }.sortedWith(FileNameComparator())

        this.files = (dirs + otherFiles).toTypedArray()
    }

    private val itemClickListener = View.OnClickListener { view ->
        val position = recyclerView.getChildAdapterPosition(view)

        try {
            val file = files[position]

            if (file.isDirectory) {
                if (file.canRead()) {
                    val fileList = files[position].listFiles()

                    // A readable folder whose listing still returns null leaves the view unchanged
                    // without a message.
                    if (fileList != null) {
                        currentFolder = files[position]
                        setFiles(fileList)
                        notifyDataSetChanged()
                        recyclerView.scrollToPosition(0)
                    }
                } else {
                    // Sends an unreadable folder to the catch, which shows the could-not-be-opened
                    // snackbar.
                    throw IOException()
                }
            } else {
                if (file.canRead()) {
                    listener?.onFileSelected(file)
                } else {
                    Snackbar.make(recyclerView, recyclerView.resources.getText(R.string.file_is_not_readable), Snackbar.LENGTH_SHORT).show()
                }
            }
        } catch (ignored: Throwable) {
            Snackbar.make(recyclerView, R.string.folder_could_not_be_opened, Snackbar.LENGTH_SHORT).show()
        }
    }
}

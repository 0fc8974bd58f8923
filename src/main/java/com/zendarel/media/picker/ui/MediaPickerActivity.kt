/*
 * Runs the picker from a MediaPickerParameter taken from the intent: onCreate reads it, presets a
 * cancel result, builds the grid and confirm button, and loads media only once the read permission
 * is granted. The activity and its inner adapter share the loaded items and the ordered picks;
 * toggle changes the picks and then refreshes the grid and the button, and onConfirm returns
 * copies of the picks.
 */
package com.zendarel.media.picker.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zendarel.media.picker.R
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.utils.permission.PermissionRequestHelper

/**
 * Lists the device's media of the asked type from MediaStore once the read permission is granted; a tap
 * picks or unpicks an item (up to max), the confirm button (at least min picks) returns them.
 * Leaving without confirming returns RESULT_CANCELED with the request code.
 */
class MediaPickerActivity : AppCompatActivity() {
    private lateinit var parameter: MediaPickerParameter
    private lateinit var confirm: Button
    private val items = ArrayList<MediaModel>()
    private val picked = ArrayList<MediaModel>()
    private val adapter = MediaAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_picker_activity)
        // This throws if the extra is missing or of another type, so the activity must be started
        // with a parameter, as MediaPickerContract does.
        parameter = intent.getSerializableExtra(EXTRA_PARAMETER) as MediaPickerParameter
        // Preset so that going back or pressing the top-bar button still returns the request code,
        // with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_REQUEST_CODE, parameter.requestCode))
        val topBar = findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar)!!
        // The type indexes this three-title array, so only types 0 to 2 are valid; any other type
        // throws.
        topBar.setTitle(arrayOf("选择图片", "选择视频", "选择音频")[parameter.type])
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.mediaPicker_recycler)!!
        recycler.layoutManager = GridLayoutManager(this, parameter.spanCount)
        recycler.adapter = adapter
        confirm = findViewById(R.id.mediaPicker_confirm)!!
        confirm.setOnClickListener { onConfirm() }
        updateConfirm()
        PermissionRequestHelper.requestPermission(
            this, "用于读取设备上的媒体文件以供选择",
            object : PermissionRequestHelper.PermissionResultCallback {
                override fun onGranted() = loadMedia()
            },
            readPermission()
        )
    }

    /**
     * Before API 33 one storage permission covers every type; from API 33 on, each media type has
     * its own permission, and images are the fallback.
     */
    private fun readPermission() = when {
        Build.VERSION.SDK_INT < 33 -> Manifest.permission.READ_EXTERNAL_STORAGE
        parameter.type == MediaPickerParameter.TYPE_VIDEO -> Manifest.permission.READ_MEDIA_VIDEO
        parameter.type == MediaPickerParameter.TYPE_AUDIO -> Manifest.permission.READ_MEDIA_AUDIO
        else -> Manifest.permission.READ_MEDIA_IMAGES
    }

    /** Newest first, by file path. */
    private fun loadMedia() {
        val uri = when (parameter.type) {
            MediaPickerParameter.TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            MediaPickerParameter.TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        items.clear()
        // Reads the file path column, newest first; a null cursor leaves the list empty, and use
        // closes the cursor.
        contentResolver.query(
            uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { while (it.moveToNext()) items.add(MediaModel(it.getString(0))) }
        adapter.notifyDataSetChanged()
    }

    private fun toggle(item: MediaModel) {
        // A successful remove means the item was picked, so it gets unpicked; MediaModel does not
        // override equals, so matching is by identity, which works because toggle gets the very
        // objects in items.
        if (!picked.remove(item)) {
            // At max, a new pick is refused with a toast; for example, with max 1 and one item
            // picked, tapping another item shows the toast, while tapping the picked one still
            // unpicks it.
            if (picked.size >= parameter.max) {
                Toast.makeText(this, "最多选择${parameter.max}个", Toast.LENGTH_SHORT).show()
                return
            }
            picked.add(item)
        }
        // The whole grid is redrawn because removing a pick shifts the order numbers of later
        // picks.
        adapter.notifyDataSetChanged()
        updateConfirm()
    }

    private fun updateConfirm() {
        // With min 0 the button is enabled even with no picks.
        confirm.isEnabled = picked.size >= parameter.min
        confirm.text = "确定(${picked.size}/${parameter.max})"
    }

    private fun onConfirm() {
        val data = Intent().putExtra(EXTRA_REQUEST_CODE, parameter.requestCode)
            .putParcelableArrayListExtra(EXTRA_DATA, ArrayList(picked))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.media_picker_item, parent, false)
        ) {}

        /** Audio has no thumbnail and shows its file name; a pick shows its order number. */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val thumb = holder.itemView.findViewById<ImageView>(R.id.mediaPicker_thumb)!!
            if (parameter.type == MediaPickerParameter.TYPE_AUDIO) {
                thumb.visibility = View.GONE
            } else {
                Glide.with(thumb).load(item.path).centerCrop().into(thumb)
            }
            holder.itemView.findViewById<TextView>(R.id.mediaPicker_name)!!.text = item.path.substringAfterLast('/')
            // indexOf is -1 for an unpicked item, which shows an empty mark; otherwise the 1-based
            // order is shown, so the third pick shows 3.
            val order = picked.indexOf(item)
            holder.itemView.findViewById<TextView>(R.id.mediaPicker_check)!!.text =
                if (order < 0) "" else (order + 1).toString()
            // Set on every bind, so a recycled row's listener always toggles its current item.
            holder.itemView.setOnClickListener { toggle(item) }
        }
    }

    companion object {
        const val EXTRA_PARAMETER = "media_picker_parameter"
        const val EXTRA_REQUEST_CODE = "media_picker_request_code"
        const val EXTRA_DATA = "media_picker_data"
    }
}

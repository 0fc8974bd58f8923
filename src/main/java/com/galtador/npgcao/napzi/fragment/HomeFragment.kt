/*
 * Drives the home screen, where six buttons open a media picker and the picked file is routed to
 * one editing screen per tool. Each click launches the shared launcher with its own request code
 * from 1 to 6, and onPickerResult switches on that code when the picker returns. init does the
 * setup: it registers the launcher, wires the buttons, styles the top bar and fills a three-column
 * grid from a bundled JSON asset. Tapping a grid item opens an image preview.
 */
package com.galtador.npgcao.napzi.fragment

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.activity.ImageFormatActivity
import com.galtador.npgcao.napzi.activity.PicCompressActivity
import com.galtador.npgcao.napzi.activity.PsCropActivity
import com.galtador.npgcao.napzi.activity.PsFilterActivity
import com.galtador.npgcao.napzi.activity.PsMosaicActivity
import com.galtador.npgcao.napzi.activity.PsRotateActivity
import com.galtador.npgcao.napzi.ad.AdFragment
import com.galtador.npgcao.napzi.adapter.PhotoShowAdapter
import com.galtador.npgcao.napzi.decoration.GridSpaceItemDecoration
import com.galtador.npgcao.napzi.entity.PhotoShowModel
import com.galtador.npgcao.napzi.util.AssetUtils
import com.galtador.npgcao.napzi.util.ImagePreviewHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.common.utils.MagicParams
import kotlin.concurrent.thread

/**
 * 首页
 */
class HomeFragment : AdFragment() {
    /**
     * Set in initClickListeners just before the button listeners are attached, so it is non-null
     * by the time any button can be clicked.
     */
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null

    /**
     * Codes 1 to 5 pass no type or max setting, so the picker's own defaults apply.
     */
    private fun onFilterClick(view: View) {
        // 启动滤镜
        pickerLauncher?.launch(
            MediaPickerParameter()
                .requestCode(1)
        )
    }

    private fun onMosaicClick(view: View) {
        // 启动马赛克
        pickerLauncher?.launch(
            MediaPickerParameter()
                .requestCode(2)
        )
    }

    private fun onCropClick(view: View) {
        pickerLauncher?.launch(
            MediaPickerParameter()
                .requestCode(3)
        )
    }

    private fun onRotateClick(view: View) {
        pickerLauncher?.launch(
            MediaPickerParameter()
                .requestCode(4)
        )
    }

    private fun onCompressClick(view: View) {
        pickerLauncher?.launch(
            MediaPickerParameter()
                .requestCode(5)
        )
    }
    /**
     * Code 6 asks for images only, up to 50, and is the one tool that receives the whole
     * selection.
     */
    private fun onReformatClick(view: View) {
        pickerLauncher?.launch(MediaPickerParameter().image().max(50).requestCode(6))
    }

    /**
     * A result with isPicker false is ignored. Codes 1 to 5 forward only firstPath, so any extra
     * selections are dropped. For example, picking a photo through the crop button arrives as code
     * 3 and opens PsCropActivity with that path. An unknown code matches no branch and does
     * nothing.
     */
    private fun onPickerResult(result: MediaPickerResult) {
        if (result.isPicker) {
            val path = result.firstPath
            when (result.requestCode) {
                1 -> PsFilterActivity.start(
                    mContext, path
                )
                2 -> PsMosaicActivity.start(
                    mContext, path
                )
                3 -> PsCropActivity.launch(
                    mContext, path
                )
                4 -> PsRotateActivity.start(
                    mContext, path
                )
                5 -> PicCompressActivity.launch(
                    mContext, path
                )
                // The only branch that passes result.data, the full selection, instead of a single
                // path.
                6 -> ImageFormatActivity.launch(
                    mContext, result.data
                )
            }
        }
    }

    private fun initClickListeners() {
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            onPickerResult(result)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_filter).setOnClickListener {
            onFilterClick(it)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_mosaic).setOnClickListener {
            onMosaicClick(it)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_crop).setOnClickListener {
            onCropClick(it)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_revolve).setOnClickListener {
            onRotateClick(it)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_compress).setOnClickListener {
            onCompressClick(it)
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_change).setOnClickListener {
            onReformatClick(it)
        }
    }

    override fun getLayoutId(): Int {
        return 2131427395
    }

    override fun init() {
        super.init()
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topBar)
        // Zero elevation removes the bar's shadow. The title is left-aligned at 18sp, converted to
        // pixels for this screen's density.
        topBar.setShadowElevation(0)
        topBar.setTitle("首页").setTextSize(QMUIDisplayHelper.sp2px(mContext, 18))
        topBar.setTitleGravity(GravityCompat.START)
        MagicParams.context = mContext
        initClickListeners()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        // The span count of 3 matches the 3 passed to GridSpaceItemDecoration. Both spacings are
        // given in dp and converted, so 16 dp becomes 32 px at density 2.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                QMUIDisplayHelper.dp2px(mContext, 16),
                QMUIDisplayHelper.dp2px(mContext, 7)
            )
        )
        val adapter = PhotoShowAdapter()
        recyclerView.adapter = adapter
        // Opens a preview of the tapped item's img with ItemClickNoOp as the callback, so whatever
        // Int the preview reports back is ignored.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val bean = adapter.getItem(position)
            ImagePreviewHelper.showImagePreview(mActivity, bean.img, true, ItemClickNoOp)
        }
        // The JSON asset is parsed off the main thread. The adapter is changed only back on the UI
        // thread, and not at all once the fragment has left its activity.
        thread {
            // The TypeToken carries the List<PhotoShowModel> element type past erasure, so Gson
            // builds PhotoShowModel objects instead of generic maps. The result is then cast to a
            // mutable list for setNewInstance.
            val result = Gson().fromJson<List<PhotoShowModel>>(AssetUtils.getJson("dongman.json"),
                object : TypeToken<List<PhotoShowModel>>() {}.type) as MutableList<PhotoShowModel>
            activity?.runOnUiThread { adapter.setNewInstance(result) }
        }
    }

    /**
     * Adds nothing to the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

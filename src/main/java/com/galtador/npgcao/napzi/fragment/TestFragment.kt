/*
 * Exercises the media picker with four buttons. Each button launches the same launcher with
 * different limits and a request code from 1 to 4. What comes back is shown as a tip on the top
 * bar. The launcher is registered in onAttach, and the buttons are wired later in init, so the
 * lateinit field is set before any button exists.
 */
package com.galtador.npgcao.napzi.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.base.BaseFragment
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TestFragment : BaseFragment() {
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    private fun onPicker1Click(view: View) {
        pickerMedia.launch(
            MediaPickerParameter()
                .requestCode(1)
        )
    }

    /**
     * Code 2 allows up to nine items, while code 1 keeps the picker's defaults.
     */
    private fun onPicker2Click(view: View) {
        pickerMedia.launch(
            MediaPickerParameter()
                .max(9)
                .requestCode(2)
        )
    }

    private fun onPicker3Click(view: View) {
        pickerMedia.launch(
            MediaPickerParameter()
                .video()
                .min(2)
                .max(9)
                .requestCode(3)
        )
    }

    /**
     * Code 4 is the only launch here that also sets spanCount.
     */
    private fun onPicker4Click(view: View) {
        pickerMedia.launch(
            MediaPickerParameter()
                .audio()
                .min(2)
                .max(9)
                .spanCount(1)
                .requestCode(4)
        )
    }

    /**
     * Code 1 shows the first picked path, and codes 2 to 4 show only a count: three photos under
     * code 2 give 选择了3张图片. A result with isPicker false, or one with an unknown code, shows
     * nothing.
     */
    private fun onPickerResult(result: MediaPickerResult) {
        if (result.isPicker) {
            when (result.requestCode) {
                1 -> showTip(
                    requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                    result.firstPath
                )

                2 -> showTip(
                    requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                    "选择了" + result.size() + "张图片"
                )

                3 -> showTip(
                    requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                    "选择了" + result.size() + "个视频"
                )

                4 -> showTip(
                    requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                    "选择了" + result.size() + "个音频"
                )

                else -> {}
            }
        }
    }

    override fun getLayoutId(): Int {
        return 2131427396
    }

    override fun init() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(R.string.app_name)
        requireView().findViewById<Button>(R.id.btn_picker1).setOnClickListener(this::onPicker1Click)
        requireView().findViewById<Button>(R.id.btn_picker2).setOnClickListener(this::onPicker2Click)
        requireView().findViewById<Button>(R.id.btn_picker3).setOnClickListener(this::onPicker3Click)
        requireView().findViewById<Button>(R.id.btn_picker4).setOnClickListener(this::onPicker4Click)
    }

    /**
     * onAttach runs before onCreate, and AndroidX requires registerForActivityResult to be called
     * before the fragment is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        pickerMedia = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            onPickerResult(
                result
            )
        }
    }

    /**
     * Adds nothing to the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

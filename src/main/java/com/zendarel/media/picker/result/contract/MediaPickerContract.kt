/*
 * Turns a picker parameter into the launch intent and turns the picker's reply into a
 * MediaPickerResult.
 */
package com.zendarel.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.ui.MediaPickerActivity

/** Opens MediaPickerActivity with the parameter; its result intent carries the request code and the picks. */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    /**
     * The parameter is Serializable, so it is put into the intent as a serializable extra.
     */
    override fun createIntent(context: Context, input: MediaPickerParameter) =
        Intent(context, MediaPickerActivity::class.java).putExtra(MediaPickerActivity.EXTRA_PARAMETER, input)

    /**
     * isPicker is true only for RESULT_OK; a missing intent gives request code 0 and an empty
     * list.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = MediaPickerResult(
        resultCode == Activity.RESULT_OK,
        intent?.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, 0) ?: 0,
        intent?.getParcelableArrayListExtra<MediaModel>(MediaPickerActivity.EXTRA_DATA) ?: ArrayList()
    )
}

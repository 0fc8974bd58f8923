package com.zendarel.media.picker.utils.permission

import android.Manifest

object PermissionUtils {
    private val names = mapOf(
        Manifest.permission.READ_EXTERNAL_STORAGE to "存储权限",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储权限",
        Manifest.permission.MANAGE_EXTERNAL_STORAGE to "所有文件访问权限",
        Manifest.permission.READ_MEDIA_IMAGES to "照片权限",
        Manifest.permission.READ_MEDIA_VIDEO to "视频权限",
        Manifest.permission.READ_MEDIA_AUDIO to "音乐和音频权限"
    )

    /** The readable names of the permissions, each once, joined with "、"; unknown ones by their short name. */
    @JvmStatic
    fun getPermissionString(list: List<String?>) =
        list.filterNotNull().map { names[it] ?: it.substringAfterLast('.') }.distinct().joinToString("、")
}

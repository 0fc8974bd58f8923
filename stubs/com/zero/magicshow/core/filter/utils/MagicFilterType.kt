// Stand-in for MagicShow (not served here): the filters MagicImageView can apply, NONE first.
package com.zero.magicshow.core.filter.utils

enum class MagicFilterType {
    NONE, BLACKWHITE, ANTIQUE, WARM, COOL, VIVID, FADE, INVERT
}

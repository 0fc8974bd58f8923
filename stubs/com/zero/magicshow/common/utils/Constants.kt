// Stand-in for MagicShow (not served here): the filter types in the order the filter list shows them.
package com.zero.magicshow.common.utils

import com.zero.magicshow.core.filter.utils.MagicFilterType

object Constants {
    @JvmField
    val FILTER_TYPES: Array<MagicFilterType> = MagicFilterType.values()
}

// Stand-in for BaseRecyclerViewAdapterHelper's listener base interface (not served here); b extends it.
package com.chad.library.adapter.base.o

interface a

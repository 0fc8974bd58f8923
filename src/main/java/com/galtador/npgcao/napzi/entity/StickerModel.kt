/*
 * Supplies sticker and mask option lists, each entry pairing an icon resource id with a second
 * checkIcon id. Four lists are built on first read by resolving ids from numbered resource names.
 * They are then cached in private companion fields, and every later read gets the same instance
 * back. The two remaining lists are rebuilt on each read from fixed integer ids. All getters are
 * @JvmStatic, so Java callers reach them as static methods.
 */
package com.galtador.npgcao.napzi.entity

import com.galtador.npgcao.napzi.App

/**
 * 贴纸
 */
class StickerModel(val icon: Int, val checkIcon: Int) {
    companion object {
        /**
         * Backing caches for the four lazily built getters; they are held by the companion object
         * and shared by every caller.
         */
        private val stickerModelList1: ArrayList<StickerModel> =
            ArrayList()
        private val stickerModelList2: ArrayList<StickerModel> =
            ArrayList()
        private val stickerModelList3: ArrayList<StickerModel> =
            ArrayList()
        private val stickerModelList4: ArrayList<StickerModel> =
            ArrayList()

        @JvmStatic
        val stickerModel1: ArrayList<StickerModel>
            get() {
                // An empty list is the only sign of "not built yet". If a caller clears the
                // returned list, it is rebuilt on the next read. A caller that adds or removes
                // items changes what every later caller sees.
                if (stickerModelList1.isEmpty()) {
                    // Builds 39 entries. The %02d pattern pads the index to two digits, so i = 7
                    // gives a name ending in 07 and i = 39 one ending in 39. The icon is looked up
                    // among mipmap resources and the checkIcon among raw resources of the same
                    // package.
                    for (i in 1..39) {
                        // getIdentifier resolves by name at runtime and returns 0 when no resource
                        // matches, so a missing resource yields an entry holding 0 rather than an
                        // exception.
                        val iconId = App.getContext().resources.getIdentifier(
                            String.format("tzhmxiao%02d", i),
                            "mipmap",
                            App.getContext().packageName
                        )
                        val checkIcon = App.getContext().resources.getIdentifier(
                            String.format("tzhmda%02d", i),
                            "raw",
                            App.getContext().packageName
                        )
                        stickerModelList1.add(
                            StickerModel(
                                iconId,
                                checkIcon
                            )
                        )
                    }
                }
                return stickerModelList1
            }

        @JvmStatic
        val stickerModel2: ArrayList<StickerModel>
            get() {
                if (stickerModelList2.isEmpty()) {
                    // Same scheme as stickerModel1 with its own pair of name prefixes, producing
                    // 37 entries.
                    for (i in 1..37) {
                        val iconId = App.getContext().resources.getIdentifier(
                            String.format("tzwxxiao%02d", i),
                            "mipmap",
                            App.getContext().packageName
                        )
                        val checkIcon = App.getContext().resources.getIdentifier(
                            String.format("tzwxda%02d", i),
                            "raw",
                            App.getContext().packageName
                        )
                        stickerModelList2.add(
                            StickerModel(
                                iconId,
                                checkIcon
                            )
                        )
                    }
                }
                return stickerModelList2
            }

        @JvmStatic
        val stickerModel3: ArrayList<StickerModel>
            get() {
                if (stickerModelList3.isEmpty()) {
                    // Same scheme, 23 entries.
                    for (i in 1..23) {
                        val iconId = App.getContext().resources.getIdentifier(
                            String.format("tzssxiao%02d", i),
                            "mipmap",
                            App.getContext().packageName
                        )
                        val checkIcon = App.getContext().resources.getIdentifier(
                            String.format("tzssda%02d", i),
                            "raw",
                            App.getContext().packageName
                        )
                        stickerModelList3.add(
                            StickerModel(
                                iconId,
                                checkIcon
                            )
                        )
                    }
                }
                return stickerModelList3
            }

        @JvmStatic
        val stickerModel4: ArrayList<StickerModel>
            get() {
                if (stickerModelList4.isEmpty()) {
                    // Same scheme, 28 entries.
                    for (i in 1..28) {
                        val iconId = App.getContext().resources.getIdentifier(
                            String.format("tzzxxiao%02d", i),
                            "mipmap",
                            App.getContext().packageName
                        )
                        val checkIcon = App.getContext().resources.getIdentifier(
                            String.format("tzzxda%02d", i),
                            "raw",
                            App.getContext().packageName
                        )
                        stickerModelList4.add(
                            StickerModel(
                                iconId,
                                checkIcon
                            )
                        )
                    }
                }
                return stickerModelList4
            }

        @JvmStatic
        val stickerTypeModel: ArrayList<StickerModel>
            get() {
                // Unlike the cached lists, each read allocates a new list of four entries from
                // fixed ids, so a caller can modify it without affecting others.
                val list: ArrayList<StickerModel> =
                    ArrayList()
                list.add(StickerModel(2131558475, 2131558476))
                list.add(StickerModel(2131558477, 2131558478))
                list.add(StickerModel(2131558479, 2131558480))
                list.add(StickerModel(2131558481, 2131558482))
                return list
            }

        @JvmStatic
        val maskShapeModel: ArrayList<StickerModel>
            get() {
                // Also rebuilt on every read: six fresh entries from fixed ids.
                val list: ArrayList<StickerModel> =
                    ArrayList()
                list.add(StickerModel(2131558429, 2131558435))
                list.add(StickerModel(2131558430, 2131558436))
                list.add(StickerModel(2131558431, 2131558437))
                list.add(StickerModel(2131558432, 2131558438))
                list.add(StickerModel(2131558433, 2131558439))
                list.add(StickerModel(2131558434, 2131558440))
                return list
            }
    }
}

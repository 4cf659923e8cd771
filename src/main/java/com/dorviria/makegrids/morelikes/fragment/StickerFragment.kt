/*
 * Lists three image stickers, each row showing its drawable. Every tap reports a StickerSetting to
 * the editor, including repeated taps on the same row.
 */
package com.dorviria.makegrids.morelikes.fragment

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.adapter.EditListAdapter
import com.dorviria.makegrids.morelikes.bean.StickerSetting

class StickerFragment : BaseFragment() {

    private val stickers = listOf(
        StickerSetting(R.drawable.sticker_sun),
        StickerSetting(R.drawable.sticker_leaf),
        StickerSetting(R.drawable.sticker_berry)
    )

    override fun createItemAdapter() = EditListAdapter(stickers.size, { item, i ->
        item.setBackgroundResource(stickers[i].getResId())
    }) { editActivity.onStickerSelected(stickers[it]) }
}

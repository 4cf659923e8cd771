/*
 * Declares one callback for each kind of pick in the editor's tool panels. The panels call these
 * on EditActivity with the tapped item: a font file name, a grid pattern, a colour string with its
 * target, a frame, a filter or a sticker.
 */
package com.dorviria.makegrids.morelikes.adapter

import com.dorviria.makegrids.morelikes.bean.FilterSetting
import com.dorviria.makegrids.morelikes.bean.PhotoSetting
import com.dorviria.makegrids.morelikes.bean.ShapeSetting
import com.dorviria.makegrids.morelikes.bean.StickerSetting

/**
 * What the editor's tool panels report to the editor.
 */
interface EditItemListener {
    fun onFontSelected(font: String)
    fun onPhotoSettingChanged(bean: PhotoSetting)
    // isTextColor: true colours the selected text sticker, false the grid.
    fun onColorSelected(color: String, isTextColor: Boolean?)
    fun onShapeSelected(bean: ShapeSetting)
    fun onFilterSelected(bean: FilterSetting)
    fun onStickerSelected(bean: StickerSetting)
}

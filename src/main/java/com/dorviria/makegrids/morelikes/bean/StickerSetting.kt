/*
 * Names the drawable resource of one image sticker.
 */
package com.dorviria.makegrids.morelikes.bean

class StickerSetting(private val resId: Int) {
    fun getResId() = resId
}

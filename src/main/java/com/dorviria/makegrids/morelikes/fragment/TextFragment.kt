/*
 * Shows one "Aa" row per font, plus a colour row aimed at the text sticker because colorTarget is
 * true. A font pick reports the file name, not a Typeface.
 */
package com.dorviria.makegrids.morelikes.fragment

import android.graphics.Typeface

import com.dorviria.makegrids.morelikes.adapter.EditListAdapter

/**
 * Fonts (files in assets/fonts) and colours for the selected text sticker.
 */
class TextFragment : BaseFragment() {

    override val colorTarget: Boolean? = true

    private val fonts = listOf("DejaVuSans-Bold.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf")

    override fun createItemAdapter() = EditListAdapter(fonts.size, { item, i ->
        item.text = "Aa"
        // The font file is loaded from assets again on every bind.
        item.typeface = Typeface.createFromAsset(item.context.assets, "fonts/${fonts[i]}")
    }) { editActivity.onFontSelected(fonts[it]) }
}

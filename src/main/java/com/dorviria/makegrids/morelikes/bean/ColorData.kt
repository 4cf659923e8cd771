/*
 * The palette as hex strings that Color.parseColor reads; index 0 is the editor's default colour.
 */
package com.dorviria.makegrids.morelikes.bean

object ColorData {
    val mColors = listOf("#FFFFFF", "#000000", "#FF4081", "#3F51B5", "#FFC107", "#4CAF50")
}

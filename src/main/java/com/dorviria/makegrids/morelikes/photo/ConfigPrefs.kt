/*
 * Reads and writes integer settings in the private shared-preferences file named CONFIG, opening
 * that file again on every call.
 */
package com.dorviria.makegrids.morelikes.photo

import android.content.Context

object ConfigPrefs{

    /**
     * 获取参数
     */
    fun getPrefInt(mContext: Context,key: String, defValue: Int): Int {
        val settings = mContext.getSharedPreferences("CONFIG",android.content.Context.MODE_PRIVATE)
        return settings.getInt(key, defValue)
    }

    /**
     * 存储参数
     */
    fun  putPrefInt(mContext: Context, key: String,
                        value: Int) {
        val settings = mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt(key, value)
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // discarded.
        editor.commit()
    }
}

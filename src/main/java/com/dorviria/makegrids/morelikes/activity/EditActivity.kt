/*
 * Hosts the photo editor: it loads the image named by the "path" extra, then each bottom button
 * swaps one tool fragment into fl_edit_item and hides the bottom bar. The tool fragments report
 * choices back through the EditItemListener callbacks, which change the grid adapter, the shape
 * overlay, the photo's color filter or the stickers on sticker_view. mBaseFragment holds the tool
 * opened last, so resetToBase can undo that tool's changes before removing it. The next button
 * switches to a save screen. Saving renders sticker_view to a bitmap for PhotoGridSaver, going
 * first through a coin popup when a paid photo setting or shape is chosen, and PhotoGridSaver
 * reports back through showMessage.
 */
package com.dorviria.makegrids.morelikes.activity

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.adapter.EditItemListener
import com.dorviria.makegrids.morelikes.adapter.HomeGridAdapter
import com.dorviria.makegrids.morelikes.bean.ColorData
import com.dorviria.makegrids.morelikes.bean.FilterData
import com.dorviria.makegrids.morelikes.bean.FilterSetting
import com.dorviria.makegrids.morelikes.bean.GridData
import com.dorviria.makegrids.morelikes.bean.PhotoSetting
import com.dorviria.makegrids.morelikes.bean.ShapeSetting
import com.dorviria.makegrids.morelikes.bean.StickerSetting
import com.dorviria.makegrids.morelikes.fragment.BaseFragment
import com.dorviria.makegrids.morelikes.fragment.FilterFragment
import com.dorviria.makegrids.morelikes.fragment.GridFragment
import com.dorviria.makegrids.morelikes.fragment.ShapeFragment
import com.dorviria.makegrids.morelikes.fragment.StickerFragment
import com.dorviria.makegrids.morelikes.fragment.TextFragment
import com.dorviria.makegrids.morelikes.photo.ConfigPrefs
import com.dorviria.makegrids.morelikes.photo.KeyboardUtils
import com.dorviria.makegrids.morelikes.photo.PhotoGridSaver
import com.dorviria.makegrids.morelikes.photo.ScreenUtil
import com.dorviria.makegrids.morelikes.view.sticker.ImageSticker
import com.dorviria.makegrids.morelikes.view.sticker.StickerView
import com.dorviria.makegrids.morelikes.view.sticker.TextSticker

class EditActivity : AppCompatActivity(), EditItemListener, PhotoGridSaver.PhotoCallback {
    /**
     * Created in onCreate, so the save handlers rely on onCreate having run.
     */
    private lateinit var mPhotoGridSaver: PhotoGridSaver
    /**
     * Set each time a tool opens; being lateinit, resetToBase and resetFragment throw if called
     * before any tool was opened.
     */
    private lateinit var mBaseFragment: BaseFragment
    /**
     * Holds only the stickers added since the text or sticker tool last opened, so resetToBase can
     * take just those back off sticker_view.
     */
    private val textStickers = ArrayList<TextSticker>()
    private val imageStickers = ArrayList<ImageSticker>()
    private lateinit var mHomeGridAdapter: HomeGridAdapter
    /**
     * This flag and isPaidShape keep the latest selection's paid state; if either is true, saving
     * must go through the coin popup.
     */
    private var isPaidPhoto = false
    private var isPaidShape = false
    /**
     * Views are looked up lazily on first use, which only works after setContentView in onCreate.
     */
    private val iv_edit_back by lazy { findViewById<View>(R.id.iv_edit_back) }
    private val fl_edit_item by lazy { findViewById<View>(R.id.fl_edit_item) }
    private val ll_bottom_item by lazy { findViewById<View>(R.id.ll_bottom_item) }
    private val image_shape by lazy { findViewById<ImageView>(R.id.image_shape) }
    private val image_photo by lazy { findViewById<ImageView>(R.id.image_photo) }
    private val sticker_view by lazy { findViewById<StickerView>(R.id.sticker_view) }
    private val recycler_grid by lazy { findViewById<RecyclerView>(R.id.recycler_grid) }
    private val tv_edit_grid by lazy { findViewById<View>(R.id.tv_edit_grid) }
    private val tv_edit_shape by lazy { findViewById<View>(R.id.tv_edit_shape) }
    private val tv_edit_sticker by lazy { findViewById<View>(R.id.tv_edit_sticker) }
    private val tv_edit_filter by lazy { findViewById<View>(R.id.tv_edit_filter) }
    private val tv_edit_font by lazy { findViewById<View>(R.id.tv_edit_font) }
    private val rl_text_edit by lazy { findViewById<View>(R.id.rl_text_edit) }
    private val et_text by lazy { findViewById<EditText>(R.id.et_text) }
    private val iv_font_close by lazy { findViewById<View>(R.id.iv_font_close) }
    private val iv_font_done by lazy { findViewById<View>(R.id.iv_font_done) }
    private val cl_next by lazy { findViewById<View>(R.id.cl_next) }
    private val tv_coins by lazy { findViewById<TextView>(R.id.tv_coins) }
    private val tv_save_now by lazy { findViewById<View>(R.id.tv_save_now) }

    /**
     * The back handler either closes the open panel and undoes its tool or finishes the activity;
     * resetToBase then runs on the current mBaseFragment.
     */
    fun goBack() {
        iv_edit_back.callOnClick()
        resetToBase()
    }

    /**
     * Unlike resetToBase, this clears the tracking lists without removing the stickers from
     * sticker_view, so they stay on the canvas and a later reset no longer removes them.
     */
    fun resetFragment() {
        if (fl_edit_item.visibility == View.VISIBLE) {
            fl_edit_item.visibility = View.GONE
            ll_bottom_item.visibility = View.VISIBLE
        } else {
            finish()
        }
        imageStickers.clear()
        textStickers.clear()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(mBaseFragment)
        transaction.commit()
    }

    /**
     * Chooses the undo by the runtime type of mBaseFragment, so only the last opened tool's
     * changes are reverted.
     */
    fun resetToBase() {
        when (mBaseFragment) {
            is GridFragment -> {
                // Restores the default grid list, the first palette color and a progress of 100.
                mHomeGridAdapter.setData(GridData.grids)
                mHomeGridAdapter.setColor(ColorData.mColors[0])
                mHomeGridAdapter.setProgress(100f)
                mHomeGridAdapter.notifyDataSetChanged()
            }
            is ShapeFragment -> {
                image_shape.setImageResource(R.drawable.shape_nor_bg)
            }
            is StickerFragment -> {
                // Removes only the tracked stickers; stickers placed before this tool session
                // stay.
                for (imageSticker in imageStickers) {
                    sticker_view.remove(imageSticker)
                }
                imageStickers.clear()
            }
            is TextFragment -> {
                for (textSticker in textStickers) {
                    sticker_view.remove(textSticker)
                }
                textStickers.clear()
            }
            is FilterFragment -> {
                // Copies the original matrix into a fresh ColorMatrix and applies it, replacing
                // any filter chosen in this session.
                val matrix = ColorMatrix()
                matrix.set(FilterData.originalMatrix)
                val colorFilter = ColorMatrixColorFilter(matrix)
                image_photo.colorFilter = colorFilter
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(mBaseFragment)
        transaction.commit()
    }

    fun initGridRecycler() {
        // Three columns.
        recycler_grid.layoutManager = GridLayoutManager(this, 3)
        mHomeGridAdapter = HomeGridAdapter(this, GridData.grids, R.layout.home_grid_item)
        recycler_grid.adapter = mHomeGridAdapter
    }

    private var coinsPopup: PopupWindow? = null
    fun createCoinsPopup() {
        val contentView = View.inflate(this, R.layout.coins_pop_layout, null)
        // The popup is created focusable, so it takes input while shown.
        coinsPopup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        coinsPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs whichever way the popup closes, undoing the 0.6 dim set in showCoinsPopup.
        coinsPopup!!.setOnDismissListener {
            ScreenUtil.animateWindowAlpha(this, 1f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initGridRecycler()
        // Kept for the filter tool, which needs it non-null.
        val path = intent.getStringExtra("path")
        Glide.with(this)
                .load(path)
                .into(image_photo)
        mPhotoGridSaver = PhotoGridSaver.create(this)

        // Each tool button follows the same steps: show the panel, hide the bottom bar, make a
        // fresh fragment and replace whatever the container held.
        tv_edit_grid.setOnClickListener {
            fl_edit_item.visibility = View.VISIBLE
            ll_bottom_item.visibility = View.GONE
            mBaseFragment = GridFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_edit_item, mBaseFragment)
                commit()
            }
        }

        tv_edit_shape.setOnClickListener {
            fl_edit_item.visibility = View.VISIBLE
            ll_bottom_item.visibility = View.GONE
            mBaseFragment = ShapeFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_edit_item, mBaseFragment)
                commit()
            }
        }

        tv_edit_sticker.setOnClickListener {
            fl_edit_item.visibility = View.VISIBLE
            ll_bottom_item.visibility = View.GONE
            mBaseFragment = StickerFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_edit_item, mBaseFragment)
                commit()
            }
        }

        tv_edit_filter.setOnClickListener {
            fl_edit_item.visibility = View.VISIBLE
            ll_bottom_item.visibility = View.GONE
            // The "path" extra must be present when this tool opens, or the non-null assertion
            // throws.
            mBaseFragment = FilterFragment(path!!)
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_edit_item, mBaseFragment)
                commit()
            }
        }

        // The text tool opens no fragment yet; it shows the input overlay and keyboard first.
        tv_edit_font.setOnClickListener {
            rl_text_edit.visibility = View.VISIBLE
            // Swallows taps so they do not reach the views under the overlay.
            rl_text_edit.setOnClickListener(NoOpClickListener)
            KeyboardUtils.showKeyboard(et_text)
        }
        iv_font_close.setOnClickListener {
            rl_text_edit.visibility = View.GONE
            KeyboardUtils.hideKeyboard(et_text)
        }
        iv_font_done.setOnClickListener {
            rl_text_edit.visibility = View.GONE
            KeyboardUtils.hideKeyboard(et_text)
            // With empty input only the overlay closes; otherwise a sticker is created, tracked
            // for undo, and TextFragment opens for styling it.
            if (et_text.text.isNotEmpty()) {
                fl_edit_item.visibility = View.VISIBLE
                ll_bottom_item.visibility = View.GONE
                val textSticker = TextSticker(this).apply {
                    text = et_text.text.toString()
                    refresh()
                }
                sticker_view.addSticker(textSticker)
                textStickers.add(textSticker)

                mBaseFragment = TextFragment()
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.fl_edit_item, mBaseFragment)
                    commit()
                }
            }
        }

        // When a panel is open, hide it and undo its tool; when none is, leave the editor.
        iv_edit_back.setOnClickListener {
            if (fl_edit_item.visibility == View.VISIBLE) {
                fl_edit_item.visibility = View.GONE
                ll_bottom_item.visibility = View.VISIBLE
                resetToBase()
            } else {
                finish()
            }
        }

        cl_next.setOnClickListener {
            cl_next.visibility = View.GONE
            fl_edit_item.visibility = View.GONE
            ll_bottom_item.visibility = View.GONE
            tv_coins.visibility = View.VISIBLE
            // The balance defaults to 100 when none has been stored.
            tv_coins.text = ConfigPrefs.getPrefInt(this, getString(R.string.gold_coins), 100).toString()
            tv_save_now.visibility = View.VISIBLE
        }

        tv_save_now.setOnClickListener {
            // A paid choice sends the save through the coin check; otherwise the tiles are saved
            // at once.
            if (isPaidPhoto || isPaidShape) {
                showCoinsPopup()
            } else {
                val bitmap = sticker_view.createBitmap()
                mPhotoGridSaver.saveGridTiles(bitmap)
            }
        }

    }

    /**
     * The popup is built on first use and reused; each call resets the hint and the OK handler to
     * match the current balance, so an old handler is never left in place.
     */
    fun showCoinsPopup() {
        if (null == coinsPopup) {
            createCoinsPopup()
        }
        val contentView = coinsPopup!!.contentView
        val coinsNum = ConfigPrefs.getPrefInt(this, getString(R.string.gold_coins), 100)
        // Saving with a paid item costs 50 coins
        if (coinsNum >= 50) {
            contentView.findViewById<TextView>(R.id.tv_pop_coins_hint).setText("Because you are using a paid item, 50coins will be charged when saving")
            contentView.findViewById<TextView>(R.id.tv_pop_ok).setOnClickListener {
                coinsPopup!!.dismiss()
                val bitmap = sticker_view.createBitmap()
                mPhotoGridSaver.saveGridTiles(bitmap)
                // The stored balance is rewritten 50 lower, and tv_coins is refreshed from storage
                // afterwards.
                ConfigPrefs.putPrefInt(this, getString(R.string.gold_coins), ConfigPrefs.getPrefInt(this, "gold_number", 100)-50)
                tv_coins.text = ConfigPrefs.getPrefInt(this, getString(R.string.gold_coins), 100).toString()

            }
        } else {
            contentView.findViewById<TextView>(R.id.tv_pop_coins_hint).setText("Not enough gold coins, please go to the store to buy")
            contentView.findViewById<TextView>(R.id.tv_pop_ok).setOnClickListener {
                coinsPopup!!.dismiss()
            }
        }
        // Shown centered over the window, which is dimmed to 0.6 until the dismiss listener
        // restores it.
        coinsPopup!!.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        ScreenUtil.animateWindowAlpha(this, 0.6f)
    }

    /**
     * A message starting with "Save failed" is shown as given; any other message is shown as "Save
     * Succeed".
     */
    override fun showMessage(message: String) {
        Toast.makeText(this, if (message.startsWith("Save failed")) message else "Save Succeed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Loads the font from assets/fonts/ and applies it only when the selected sticker is a
     * TextSticker; otherwise the choice is ignored.
     */
    override fun onFontSelected(font: String) {
        when (sticker_view.currentSticker) {
            is TextSticker -> {
                val textSticker = sticker_view.currentSticker as TextSticker
                textSticker.typeface = Typeface.createFromAsset(assets, "fonts/$font")
                textSticker.refresh()
                sticker_view.invalidate()
            }
        }
    }

    fun setGridIndex(i: Int) {
        mHomeGridAdapter.setSelectedPosition(i)
    }

    /**
     * Records the paid flag and swaps the adapter data for the setting's grid.
     */
    override fun onPhotoSettingChanged(bean: PhotoSetting) {
        isPaidPhoto = bean.isPaid()
        mHomeGridAdapter.setData(bean.getGridIndex())
        mHomeGridAdapter.notifyDataSetChanged()
    }

    /**
     * isTextColor must not be null; true recolors the selected text sticker, parsing strings such
     * as "#FF0000" with Color.parseColor, and false sets the grid color.
     */
    override fun onColorSelected(color: String, isTextColor: Boolean?) {
        if (isTextColor!!) {
            when (sticker_view.currentSticker) {
                is TextSticker -> {
                    val textSticker = sticker_view.currentSticker as TextSticker
                    textSticker.setTextColor(Color.parseColor(color))
                    textSticker.refresh()
                    sticker_view.invalidate()
                }
            }
        } else {
            mHomeGridAdapter.setColor(color)
        }
    }

    override fun onShapeSelected(bean: ShapeSetting) {
        // Overwrites the earlier shape's paid flag, so switching to a free shape clears it.
        isPaidShape = bean.isPaid()

        image_shape.setImageResource(bean.getShapeRes())
    }

    /**
     * Each filter replaces the previous one rather than stacking, since the photo holds a single
     * color filter.
     */
    override fun onFilterSelected(bean: FilterSetting) {
        val matrix = ColorMatrix()
        matrix.set(bean.getMatrix())
        val colorFilter = ColorMatrixColorFilter(matrix)
        image_photo.colorFilter = colorFilter
    }

    /**
     * Every selection adds a new sticker and tracks it so resetToBase can remove it.
     */
    override fun onStickerSelected(bean: StickerSetting) {
        val drawable = ContextCompat.getDrawable(this, bean.getResId())
        val imageSticker = ImageSticker(drawable)
        imageStickers.add(imageSticker)
        sticker_view.addSticker(imageSticker)
    }
    /**
     * Nothing is needed here.
     */
    override fun onCropFinished(path: String) {
    }

}

/*
 * Robolectric tests that drive EditActivity the way a user would, with a bundled sticker image as
 * the photo. They tap the editor buttons, rows in the open tool panel, and cancel and confirm,
 * then check the grid cells, frame, filter, stickers and saved tiles. The helpers run the main
 * looper after every click so posted work finishes before assertions. awaitToast polls because a
 * save reports its result later through a toast. Saving writes nine tiles to a Pictures folder,
 * and paid items spend 50 coins through a popup that dims the window.
 */
package com.dorviria.makegrids.morelikes

import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.activity.EditActivity
import com.dorviria.makegrids.morelikes.bean.FilterData
import com.dorviria.makegrids.morelikes.bean.GridData
import com.dorviria.makegrids.morelikes.photo.ConfigPrefs
import com.dorviria.makegrids.morelikes.view.sticker.ImageSticker
import com.dorviria.makegrids.morelikes.view.sticker.StickerView
import com.dorviria.makegrids.morelikes.view.sticker.TextSticker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditTest {
    /**
     * The path is relative to the module directory, which Gradle uses as the working directory for
     * unit tests.
     */
    private val photo = File("src/main/res/drawable/sticker_sun.png").absolutePath
    /**
     * JUnit creates a new EditTest instance for each test method, so every test starts with a
     * fresh editor, full coins and default settings.
     */
    private val editor = Robolectric.buildActivity(EditActivity::class.java, Intent().putExtra("path", photo)).setup().get()
    private val stickerView get() = view<StickerView>(R.id.sticker_view)
    /**
     * The folder where saved tiles land; the tests count the files in it.
     */
    private val tiles = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "A78")
    private val pink = Color.parseColor("#FF4081")

    private fun <T : View> view(id: Int): T = editor.findViewById(id)
    /**
     * Runs main-looper tasks due within 500 ms of fake time, which covers posted UI work and short
     * delays.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    private fun click(id: Int) = view<View>(id).performClick().also { settle() }
    /**
     * The row must already be bound; findViewHolderForAdapterPosition returns null otherwise, and
     * !! then throws.
     */
    private fun pick(listId: Int, position: Int) =
        view<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick().also { settle() }
    /**
     * Assumes all nine cells are laid out as the grid's children, in adapter order.
     */
    private fun cells() = view<RecyclerView>(R.id.recycler_grid).let { grid -> (0 until 9).map { grid.getChildAt(it) } }
    private fun cellColors() = cells().map { (it.findViewById<View>(R.id.v_grid_cell).background as ColorDrawable).color }
    /**
     * Expected fills: a flag of 1 takes the colour and a flag of 0 is transparent, matching how
     * HomeGridAdapter binds cells.
     */
    private fun painted(pattern: List<Int>, color: Int) = pattern.map { if (it == 1) color else Color.TRANSPARENT }
    private fun saveNow() = click(R.id.cl_next).also { click(R.id.tv_save_now) }
    private fun popup() = shadowOf(editor.application).latestPopupWindow.contentView

    private fun awaitToast(): String? {
        // Polls up to 200 times, with 10 ms real sleeps between looper runs, because the save may
        // finish outside fake time. Resetting after a read means a toast is never returned twice;
        // the method returns null if no toast appears.
        for (i in 0 until 200) {
            settle()
            ShadowToast.getTextOfLatestToast()?.let { ShadowToast.reset(); return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun editorShowsThePhotoUnderANineCellGrid() {
        val image = view<ImageView>(R.id.image_photo)
        // Waits up to about two seconds for the photo to load into the ImageView.
        for (i in 0 until 200) if (image.drawable == null) Thread.sleep(10).also { settle() }
        assertNotNull(image.drawable)
        assertEquals(9, cells().size)
    }

    @Test
    fun gridPatternAndColourChangeTheCellsCancelRestoresAndATapMarksACell() {
        val cross = listOf(0, 1, 0, 1, 1, 1, 0, 1, 0)
        click(R.id.tv_edit_grid)
        // Row 1 is the cross pattern, and colour row 2 is the pink defined above.
        pick(R.id.recycler_item, 1)
        pick(R.id.recycler_color, 2)
        assertEquals(painted(cross, pink), cellColors())
        click(R.id.tv_item_cancel)
        // Every default flag is 0, so every cell is transparent whatever the colour.
        assertEquals(painted(GridData.grids.toList(), pink), cellColors())
        assertEquals(View.VISIBLE, view<View>(R.id.ll_bottom_item).visibility)

        click(R.id.tv_edit_grid)
        pick(R.id.recycler_item, 1)
        click(R.id.tv_item_confirm)
        // The colour is back to white after cancel, so the confirmed cross is painted white.
        assertEquals(painted(cross, Color.WHITE), cellColors())
        // Cell 4 is the centre; tapping it reports through setGridIndex and marks it yellow.
        cells()[4].performClick().also { settle() }
        assertEquals(Color.YELLOW, (cells()[4].background as ColorDrawable).color)
    }

    @Test
    fun shapeFramesThePhotoAndCancelRestoresTheDefault() {
        // Robolectric records which resource id a drawable was created from.
        val shape = { shadowOf(view<ImageView>(R.id.image_shape).drawable).createdFromResId }
        click(R.id.tv_edit_shape)
        pick(R.id.recycler_item, 1)
        assertEquals(R.drawable.shape_circle, shape())
        click(R.id.tv_item_cancel)
        // shape_nor_bg is the frame shown before any pick.
        assertEquals(R.drawable.shape_nor_bg, shape())
    }

    @Test
    fun stickersOfARoundGoOnCancelStayOnConfirmAndDragWhenTouched() {
        click(R.id.tv_edit_sticker)
        pick(R.id.recycler_item, 0)
        // Two taps on the same row add two stickers in the same round.
        pick(R.id.recycler_item, 0)
        assertEquals(2, stickerView.stickers.size)
        click(R.id.tv_item_cancel)
        assertTrue(stickerView.stickers.isEmpty())

        click(R.id.tv_edit_sticker)
        pick(R.id.recycler_item, 2)
        // Confirming keeps the third sticker, so the later cancel of an empty round leaves it in
        // place.
        click(R.id.tv_item_confirm)
        click(R.id.tv_edit_sticker)
        click(R.id.tv_item_cancel)
        val sticker = stickerView.stickers.single() as ImageSticker
        val x = sticker.x
        // The touch goes down one pixel inside the sticker's corner, so the view intercepts it and
        // takes the sticker; the move 10 pixels to the right must shift x by exactly 10.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 1, sticker.y + 1, 0))
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 11, sticker.y + 1, 0))
        assertEquals(x + 10, sticker.x)
    }

    @Test
    fun filterRecoloursThePhotoAndCancelRestoresTheOriginal() {
        val matrix = {
            ColorMatrix().also { (view<ImageView>(R.id.image_photo).colorFilter as ColorMatrixColorFilter).getColorMatrix(it) }.array.toList()
        }
        click(R.id.tv_edit_filter)
        // Each filter row's background is a BitmapDrawable built from the decoded preview.
        assertNotNull((view<RecyclerView>(R.id.recycler_item).getChildAt(1).background as BitmapDrawable).bitmap)
        pick(R.id.recycler_item, 1)
        // 0.33 is the first entry of the grey matrix, the weight of red in the new red.
        assertEquals(0.33f, matrix()[0])
        click(R.id.tv_item_cancel)
        assertEquals(FilterData.originalMatrix.toList(), matrix())
    }

    @Test
    fun typedTextBecomesAStickerWhoseFontAndColourChange() {
        click(R.id.tv_edit_font)
        assertEquals(View.VISIBLE, view<View>(R.id.rl_text_edit).visibility)
        // Done with no text entered adds no sticker and hides the panel area.
        click(R.id.iv_font_done)
        assertTrue(stickerView.stickers.isEmpty())
        assertEquals(View.GONE, view<View>(R.id.fl_edit_item).visibility)

        click(R.id.tv_edit_font)
        view<EditText>(R.id.et_text).setText("Hello")
        click(R.id.iv_font_done)
        val sticker = stickerView.stickers.single() as TextSticker
        assertEquals("Hello", sticker.text)
        // Font row 1 and colour row 2 apply to the text sticker that was just added.
        pick(R.id.recycler_item, 1)
        pick(R.id.recycler_color, 2)
        assertNotSame(Typeface.DEFAULT, sticker.typeface)
        assertEquals(pink, sticker.paint.color)
        click(R.id.tv_edit_font)
        click(R.id.iv_font_close)
        assertEquals(View.GONE, view<View>(R.id.rl_text_edit).visibility)
    }

    @Test
    fun freeItemsSaveNineTilesOnceStorageIsMounted() {
        click(R.id.tv_edit_shape)
        pick(R.id.recycler_item, 1)
        // Picks the paid circle and then the free square, so only free items are in use when
        // saving.
        pick(R.id.recycler_item, 0)
        click(R.id.tv_item_confirm)
        saveNow()
        // Storage is not mounted yet, so the first save fails and says so.
        assertEquals("Save failed, try again.", awaitToast())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Tapping save again retries without reopening the save step.
        click(R.id.tv_save_now)
        assertEquals("Save Succeed", awaitToast())
        assertEquals(9, tiles.list()!!.size)
        // The last broadcast carries the tile folder's file URI.
        assertEquals(Uri.fromFile(tiles), shadowOf(editor.application).broadcastIntents.last().data)
    }

    @Test
    fun aPaidPatternCostsFiftyCoinsThroughTheDimmingPopup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        click(R.id.tv_edit_grid)
        // Row 2 is the first paid pattern.
        pick(R.id.recycler_item, 2)
        click(R.id.tv_item_confirm)
        saveNow()
        // While open, the coin popup dims the activity window to 60 percent alpha.
        assertEquals(0.6f, editor.window.attributes.alpha)
        popup().findViewById<View>(R.id.tv_pop_ok).performClick()
        assertEquals("Save Succeed", awaitToast())
        assertEquals(9, tiles.list()!!.size)
        // The balance starts at 100 here, so one paid save leaves 50.
        assertEquals("50", view<TextView>(R.id.tv_coins).text.toString())
        assertEquals(1f, editor.window.attributes.alpha)
    }

    @Test
    fun withTooFewCoinsOkOnlyClosesThePopup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 40 is below the 50-coin cost, so the popup shows the not-enough hint.
        ConfigPrefs.putPrefInt(editor, editor.getString(R.string.gold_coins), 40)
        click(R.id.tv_edit_shape)
        pick(R.id.recycler_item, 1)
        click(R.id.tv_item_confirm)
        saveNow()
        assertEquals("Not enough gold coins, please go to the store to buy", popup().findViewById<TextView>(R.id.tv_pop_coins_hint).text)
        popup().findViewById<View>(R.id.tv_pop_ok).performClick()
        // Here OK only closes the popup: no save, no toast, no tiles and no coins spent.
        assertEquals(null, awaitToast())
        assertTrue(tiles.list().isNullOrEmpty())
        assertEquals("40", view<TextView>(R.id.tv_coins).text.toString())
    }
}

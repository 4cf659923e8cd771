/*
 * Lets an Activity pick a gallery image, crop it, and save a view screenshot or a 3×3 tile split
 * of a bitmap. The host Activity must implement PhotoCallback and forward its permission and
 * activity results here, because these drive a chain of request codes. Permission code 1 opens the
 * picker (code 3), and a picked image, or photoUri under code 4, goes to the crop screen (code 5).
 * When the crop finishes, its output path is passed to onCropFinished. Tile saving runs on an IO
 * coroutine that posts messages back to the main thread. After release, calls that reach the
 * Activity or callback fail with NullPointerException.
 */
package com.dorviria.makegrids.morelikes.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhotoGridSaver {

    private lateinit var photoUri: Uri

    private var activity: Activity? = null
    private var callback: PhotoCallback? = null
    /**
     * Set by startCrop just before the crop screen opens, and reported when code 5 returns OK;
     * being lateinit, a code-5 result with no earlier startCrop throws.
     */
    private lateinit var cutPath: String
    private var view: View? = null


    /**
     * cacheDir and filesDir get the same value, the app-specific external files directory; saveDir
     * is the A78 folder under the public Pictures directory.
     */
    private val cacheDir: String
    private val saveDir: String
    private val filesDir: String

    companion object Factory {

        /**
         * This is the only way to get an instance, since the constructor is private.
         */
        fun create(mContext: Activity): PhotoGridSaver{
            return PhotoGridSaver(mContext)
        }
    }


    private constructor(mContext: Activity){
        activity = mContext
        // getExternalFilesDir returns null when external storage is unavailable, so the !! throws
        // here.
        cacheDir = mContext.getExternalFilesDir("")!!.absolutePath
        saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator +
                "A78"
        filesDir = mContext.getExternalFilesDir("")!!.absolutePath
        // This cast throws ClassCastException if the Activity does not implement PhotoCallback.
        callback = activity as PhotoCallback
    }

    /**
     *提供两个callback方法，一个是在页面得到通知，
     * 一个是在crop剪切完毕后返回图片路径到页面做处理
    */
    interface PhotoCallback{
        fun onCropFinished(path: String)
        fun showMessage(message: String)
    }


    private fun pickImage(){
        try{
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The result comes back through onActivityResult under code 3, with the chosen image's
            // Uri in data.
            activity!!.startActivityForResult(intent, 3)
        }catch (e: Exception){
            e.printStackTrace()
            Toast.makeText(activity,"Error, please try again.",Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Code 0 saves the captured view, once one is set, to saveDir and code 1 opens the picker.
     * Both read grantResults[0], so the array must not be empty.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Other request codes are ignored; a denial under code 1 does nothing, while a denial
        // under code 0 tells the user why nothing was saved.
        when (requestCode) {
            0 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view?.let { saveViewToPath(it, saveDir) }
                } else {
                    callback!!.showMessage("Image can't save due to no photo album access permission.")
                }
            }
            1 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage()
                }
            }
        }
    }


    fun requestPermissionAndPick(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // If permission is already granted, the picker opens at once; otherwise the answer
            // returns through onRequestPermissionsResult with code 1.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),1)
            } else {
                pickImage()
            }
        }
    }


    fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent?) {
        // A result that is not OK, or has an unknown code, is ignored; a code-3 result without
        // data or a Uri throws NullPointerException.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            startCrop(uri!!)
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            startCrop(photoUri)
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            callback!!.onCropFinished(cutPath)
        }
    }


    private fun startCrop(uri: Uri){
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        // One manufacturer gets its own aspect extras, every other device asks for a square crop,
        // and all devices ask for 440×440 output.
        if (Build.MANUFACTURER == "HUAWEI") {
            intent.putExtra("aspectX", 9999)
            intent.putExtra("aspectY", 9998)
        } else {
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        intent.putExtra("outputX", 440)
        intent.putExtra("outputY", 440)
        // With return-data false, the result is read from the output file set below rather than
        // from the result Intent.
        intent.putExtra("return-data", false)
        val c = Calendar.getInstance()
        val timeInMillis = c.timeInMillis
        // The name is the current millisecond time, appended directly to cacheDir's path string.
        val cutFile = File("$cacheDir$timeInMillis.jpg")
        cutPath = cutFile.toString()
        intent.putExtra("output", Uri.fromFile(cutFile))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity!!.startActivityForResult(intent, 5)
    }


    /**
     * Drops the Activity and callback references so they are not held after the Activity ends; no
     * other method should be called afterward.
     */
    fun release() {
        try {
            activity = null
            callback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Renders the view, writes it as a PNG named with the current millisecond time, and reports
     * through the callback. Only the last folder level is created, since mkdir is used. A missing
     * mount or any exception reports a failure instead.
     */
    fun saveViewToPath(view: View, path: String) {
        val bitmap = captureView(view)
        try {
            val file: File
            val out: FileOutputStream
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            if (sdCardExist) {
                if (!File(path).exists()) {
                    File(path).mkdir()
                }
                file = File(path)
                val c = Calendar.getInstance()
                val timeInMillis = c.timeInMillis
                val picFile = File(file, "$timeInMillis.png")
                out = FileOutputStream(picFile)
                // PNG is lossless, so the quality value 90 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                // Only saveDir gets a media-scan broadcast so the image appears in the gallery; a
                // path matching neither directory is saved without any message.
                if (path == filesDir) {
                    callback!!.showMessage("Your photo is saved in$path")
                } else if (path == saveDir) {
                    val uri = Uri.fromFile(picFile)
                    activity!!.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                        )
                    )
                    callback!!.showMessage("Your photo is saved in$path")
                }
                out.flush()
                out.close()
            } else {
                throw  Exception("Failed to create file!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback!!.showMessage("Save failed, try again.")
        }
        view.destroyDrawingCache()
    }

    /**
     * 界面截图
     */
    fun captureView(v: View): Bitmap {
        // The bitmap uses the view's current size, so the view must already be laid out;
        // createBitmap throws IllegalArgumentException for a zero width or height.
        val bmp: Bitmap =
            Bitmap.createBitmap(v.width, v.height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.parseColor("#00FFB2BA"))
        v.draw(canvas)
        return bmp
    }


    /**
     * 将图片分割，每份都保存到集合里面
     * @param xCount 纵向取的分片个数
     * @param yCount 横向取的分片个数
     * @return 保存的结果集合
     */
    fun splitBitmap(bitmap: Bitmap, xCount: Int, yCount: Int): List<Bitmap>? {
        // Tiles are always a third of each side, so counts above 3 run past the bitmap and
        // createBitmap throws. Leftover pixels are dropped: 1000×600 gives 333×200 tiles, and the
        // last pixel column is never used. For 3×3 the list runs down each column first, starting
        // (0,0), (0,200), (0,400), then (333,0).
        val bitmapList: MutableList<Bitmap> = ArrayList(xCount * yCount)
        val width = bitmap.width
        val height = bitmap.height
        // 每个分片的宽，高（固定为原图的三分之一）
        val subWidth = width / 3
        val subHeight = height / 3
        var bmp: Bitmap
        for (i in 0 until yCount) {
            for (j in 0 until xCount) {
                bmp = Bitmap.createBitmap(bitmap, subWidth * i, subHeight * j, subWidth, subHeight)
                bitmapList.add(bmp)
            }
        }
        return bitmapList
    }

    /**
     * 保存分片后的九张图片
     */
    fun saveGridTiles(bitmap: Bitmap) {
        var out: FileOutputStream? = null
        var bitmapList: List<Bitmap>? = null
        // Splitting runs on the calling thread; only the file writes go to Dispatchers.IO.
        bitmapList = splitBitmap(bitmap, 3, 3)

        // GlobalScope is not tied to the Activity's lifecycle, so the writes continue even if the
        // Activity finishes.
        GlobalScope.launch(
            Dispatchers.IO,
            block = {
                try {

                    val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                    if (sdCardExist) {
                        val file = File(saveDir)
                        if (!file.exists()){
                            file.mkdir()
                        }
                        for ((index, tile) in bitmapList!!.withIndex()){
                            val c = Calendar.getInstance()
                            val timeInMillis = c.timeInMillis
                            // Each name is the current millisecond time and the tile's index, so
                            // tiles written within one millisecond do not overwrite one another.
                            val picFile = File(file, "${timeInMillis}_$index.png")
                            out = FileOutputStream(picFile)
                            tile.compress(Bitmap.CompressFormat.PNG, 90, out!!)
                            out!!.flush()
                                out!!.close()
                        }
                        // The scan broadcast carries the folder's Uri, not each tile's.
                        val uri = Uri.fromFile(file)
                        activity!!.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri
                            )
                        )
                        // Messages are posted to the main thread because the callback may touch
                        // the UI.
                        GlobalScope.launch(Dispatchers.Main) {
                            callback!!.showMessage("Your photo is saved in$saveDir")
                        }
                        out!!.flush()
                        out!!.close()
                    } else {
                        throw  Exception("Failed to create file!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    GlobalScope.launch(Dispatchers.Main) {
                        callback!!.showMessage("Save failed, try again.")
                    }
                }
            })
    }

}

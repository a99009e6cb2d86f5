package app

import android.content.Context
import android.graphics.Bitmap
import org.greenrobot.greendao.database.Database
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Copies bundled assets into the app's files and writes bitmaps to files.
 */
object AssetCopier {

    /**
     * Copies an asset to the full path [outPath], creating its folder. False when the asset is
     * missing or the file cannot be written.
     */
    @JvmStatic
    fun copyAssetFile(context: Context, assetPath: String, outPath: String): Boolean {
        return try {
            val out = File(outPath)
            out.parentFile?.mkdirs()
            context.assets.open(assetPath).use { input ->
                FileOutputStream(out).use { input.copyTo(it) }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Copies an asset into files/[dirName] under the asset's own file name.
     */
    @JvmStatic
    fun copyAsset(context: Context, assetPath: String, dirName: String): Boolean {
        val dir = File(context.filesDir, dirName)
        return copyAssetFile(context, assetPath, File(dir, File(assetPath).name).absolutePath)
    }

    /**
     * Runs the bundled SQL script [assetName] on [db], one statement per line (blank lines and
     * lines starting with "--" are skipped), inside the caller's transaction.
     */
    @JvmStatic
    fun importDatabase(context: Context, assetName: String, db: Database) {
        context.assets.open(assetName).bufferedReader().useLines { lines ->
            for (line in lines) {
                val sql = line.trim()
                if (sql.isEmpty() || sql.startsWith("--")) continue
                db.execSQL(sql)
            }
        }
    }

    /**
     * Writes the bitmap as a PNG, creating the file's folder. False when it cannot be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean {
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}

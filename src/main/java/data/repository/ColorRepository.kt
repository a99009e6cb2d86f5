/*
 * Keeps saved colours in t_color grouped by an integer type, using the DAO from the app's DAO
 * session. saveColors replaces all rows of a type, and the two readers return that type's rows in
 * ascending Id order.
 */
package data.repository

import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.ColorDao
import com.learn.draw.sub.database.dao.DaoSession
import model.SavedColor

class ColorRepository : ContentSource<SavedColor, Long>() {
    /**
     * Null while the app instance or its DAO session is missing.
     */
    override fun createDao(): ColorDao? {
        val app: App? = App.getInstance()
        if (app == null) {
            return null
        } else {
            val daoSession: DaoSession? = app.daoSession
            if (daoSession == null) {
                return null
            } else {
                return daoSession.colorDao
            }
        }
    }

    /**
     * Returns an empty array when no DAO is available.
     */
    fun getColorsByType(type: Int): IntArray {
        val list: List<SavedColor> = getDao()?.queryBuilder()?.where(ColorDao.Properties.ColorType.eq(type))?.orderAsc(ColorDao.Properties.Id)?.list()
                ?: return IntArray(0)
        // Colours come back in ascending Id order.
        return IntArray(list.size) { list[it].color }
    }

    fun listColorsByType(type: Int): List<SavedColor> {
        val dao = getDao()
        // Unlike getColorsByType, this throws when no DAO is available.
        return dao!!.queryBuilder().where(ColorDao.Properties.ColorType.eq(type)).orderAsc(ColorDao.Properties.Id).list()
    }

    /**
     * Deletes the type's rows, then inserts one row per entry in array order. With no DAO nothing
     * happens, and an empty array just clears the type.
     */
    fun saveColors(colors: IntArray, type: Int) {
        getDao()?.database?.execSQL("delete from t_color where color_type=?", arrayOf<Any>(type))
        for (color in colors) {
            val temp = SavedColor()
            temp.setColor(color)
            temp.setColorType(type)

            getDao()?.insert(temp)
        }
    }

    companion object {
        /**
         * Type codes 0 and 1, reachable from Java as static getters.
         */
        private val defaultColorType = 0
        private val paletteColorType = 1
        @JvmStatic
        fun getPaletteColorType(): Int {
            return paletteColorType
        }

        @JvmStatic
        fun getDefaultColorType(): Int {
            return defaultColorType
        }
    }
}

package data.repository

import org.greenrobot.greendao.AbstractDao

/**
 * Base of the repositories: one greenDAO DAO, created by createDao on first use and kept. A
 * missing app or session gives a null DAO, and then reads give null or empty results and writes
 * do nothing.
 */
abstract class ContentSource<T, K> {
    private var dao: AbstractDao<T, K>? = null

    abstract fun createDao(): AbstractDao<T, K>?

    fun getDao(): AbstractDao<T, K>? {
        if (dao == null) {
            dao = createDao()
        }
        return dao
    }

    fun findById(id: K?): T? {
        return getDao()?.load(id)
    }

    /**
     * Returns the new row id, or -1 when no DAO is available.
     */
    fun insert(entity: T): Long {
        return getDao()?.insert(entity) ?: -1L
    }

    fun update(entity: T) {
        getDao()?.update(entity)
    }

    /**
     * The first column of every row, as ids.
     */
    protected fun queryLongs(sql: String, values: Array<String>): ArrayList<Long> {
        val cursor = getDao()?.database?.rawQuery(sql, values)
        val list = ArrayList<Long>(cursor?.count ?: 0)
        while (cursor != null && cursor.moveToNext()) {
            list.add(cursor.getLong(0))
        }
        cursor?.close()
        return list
    }

    /**
     * The first column of the first row, or 0 when there is none.
     */
    protected fun queryInt(sql: String, values: Array<String>): Int {
        val cursor = getDao()?.database?.rawQuery(sql, values)
        var value = 0
        if (cursor != null && cursor.moveToNext()) {
            value = cursor.getInt(0)
        }
        cursor?.close()
        return value
    }
}

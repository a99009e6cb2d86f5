/*
 * Queries and flags rows of t_subject through the subject DAO's database. The listing methods
 * share querySubjects and filter on visible_date up to today with bit 1 of state set, newest num
 * first. topSubjects and subjectsPage split that ordering into the first three rows and the next
 * eight. The flag methods bind each num as a parameter and change bit 1 only where it differs.
 */
package data.repository

import android.database.Cursor
import com.ixtafen.util.TimeUtil
import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.SubjectDao
import model.Layout

class SubjectRepository : ContentSource<Layout, Long>() {

    /**
     * Unlike queryPictures, a row that readSubject cannot read makes this method throw instead of
     * being skipped.
     */
    private fun querySubjects(sql: String, values: Array<String>): ArrayList<Layout> {
        val cursor = getDao()?.database?.rawQuery(sql, values)
        val list = ArrayList<Layout>(cursor?.count ?: 0)
        while (cursor != null && cursor.moveToNext()) {
            list.add(readSubject(cursor, 0)!!)
        }
        if (cursor != null) {
            cursor.close()
        }
        return list
    }

    /**
     * Counts t_picture rows for this subject id; the result is 0 when there is no DAO or no row.
     */
    fun countPicturesBySubId(subId: Long): Int {
        val cursor = getDao()?.database?.rawQuery(
                "select count(*) from t_picture where sub_id=?",
                arrayOf(subId.toString()))
        var count = 0
        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(0)
        }
        if (cursor != null) {
            cursor.close()
        }
        return count
    }

    override fun createDao(): SubjectDao? {
        return App.getInstance()?.daoSession?.subjectDao
    }

    /**
     * Null when no subject has this num or no DAO is available.
     */
    fun findSubjectIdByNum(num: Int): Long? {
        val cursor = getDao()?.database?.rawQuery(
                "select _id from t_subject where num=? limit 1",
                arrayOf(num.toString()))
        var id: Long? = null
        if (cursor != null && cursor.moveToNext()) {
            id = cursor.getLong(0)
        }
        if (cursor != null) {
            cursor.close()
        }
        return id
    }

    /**
     * offset 3 skips the rows that topSubjects returns, then limit 8 takes the next ones. With 20
     * visible subjects, this gives positions 4 to 11 by descending num.
     */
    val subjectsPage: ArrayList<Layout>
        get() {
            val sql = "select * from t_subject " +
                "where visible_date<=? and state&1=1 " +
                " order by num" +
                " desc limit 8 offset 3"
            return querySubjects(sql,
                    arrayOf(TimeUtil.getDayNumber(System.currentTimeMillis()).toString()))
        }

    /**
     * Uses the same filter and order with no limit.
     */
    fun getVisibleSubjects(): ArrayList<Layout> {
        val sql = "select * from t_subject " +
            "where visible_date<=? and state&1=1 " +
            " order by num" +
            " desc " +
            "  "
        return querySubjects(sql,
            arrayOf(TimeUtil.getDayNumber(System.currentTimeMillis()).toString()))
    }

    val topSubjects: ArrayList<Layout>
        get() {
            val sql = "select * from t_subject " +
                "where visible_date<=? and state&1=1 " +
                "order by num" +
                " desc limit 3 "
            return querySubjects(sql,
                    arrayOf(TimeUtil.getDayNumber(System.currentTimeMillis()).toString()))
        }

    /**
     * Null when the DAO is missing or is not a SubjectDao.
     */
    protected fun readSubject(cursor: Cursor, offset: Int): Layout? {
        val dao = getDao()
        return if (dao is SubjectDao) dao.readEntity(cursor, offset) else null
    }

    /**
     * Builds one placeholder per num and binds the values: [5,9] gives num in (?,?) bound to 5 and
     * 9. Bit 1 is cleared only on rows that have it, and empty input does nothing.
     */
    fun clearVisibleFlag(nums: ArrayList<Int>) {
        if (nums.size > 0) {
            val sb = StringBuffer("?")
            val values = arrayOfNulls<Any>(nums.size)
            values[0] = nums[0]
            val size = nums.size
            for (i in 1 until size) {
                sb.append(",?")
                values[i] = nums[i]
            }
            val database = getDao()?.database
            database?.execSQL("update t_subject set " +
                            "state=state&(~1)" +
                    " where state&1=1" +
                    " and num in (" + sb + ")", values)
        }
    }

    /**
     * Mirrors clearVisibleFlag, setting bit 1 where it is clear.
     */
    fun setVisibleFlag(nums: ArrayList<Int>) {
        if (nums.size > 0) {
            val sb = StringBuffer("?")
            val values = arrayOfNulls<Any>(nums.size)
            values[0] = nums[0]
            val size = nums.size
            for (i in 1 until size) {
                sb.append(",?")
                values[i] = nums[i]
            }
            val database = getDao()?.database
            database?.execSQL("update t_subject set " +
                            "state=state|1" +
                    " where state&1=0" +
                    " and num in (" + sb + ")", values)
        }
    }
}

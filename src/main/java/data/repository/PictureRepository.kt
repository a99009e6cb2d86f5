/*
 * Reads and updates t_picture rows with raw SQL on the picture DAO's database, treating the
 * integer state column as a bit field tested with masks. Row queries go through queryPictures and
 * readPicture, and flag updates inline a comma-joined list of nums. getDailyPictures chains
 * several queries with resetState, setVersion and update to rebuild today's selection. With no
 * DAO, the methods write nothing and return empty lists, null or false.
 */
package data.repository

import android.database.Cursor
import com.ixtafen.util.TimeUtil
import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.PictureDao
import model.Picture

class PictureRepository : ContentSource<Picture, Long>() {

    /**
     * A row that readPicture cannot turn into a Picture makes the !! throw, and only that row is
     * dropped, so the list can be shorter than the cursor.
     */
    private fun queryPictures(sql: String, values: Array<String>): ArrayList<Picture> {
        val cursor = getDao()?.database?.rawQuery(sql, values)
        val list = ArrayList<Picture>(cursor?.count ?: 0)
        while (cursor != null && cursor.moveToNext()) {
            try {
                list.add(readPicture(cursor, 0)!!)
            } catch (ignore: Exception) {
            }
        }
        if (cursor != null) {
            cursor.close()
        }
        return list
    }

    /**
     * Counts the listed rows with bit 2048 clear. The nums are joined into the SQL text, and an
     * empty list throws on nums[0]. Both update branches end with bit 2048 set on exactly the
     * listed rows.
     */
    fun toggleLockState(nums: ArrayList<Int>): Boolean {
        val sb = StringBuffer(nums[0].toString() + "")
        val size = nums.size
        for (i in 1 until size) {
            sb.append(',')
            sb.append(nums[i])
        }
        val sql = "select count(*) from t_picture where state&2048=0 and num in (" + sb + ")"
        val database = getDao()?.database
        val cursor = database?.rawQuery(sql, null)
        if (cursor != null && cursor.moveToNext()) {
            val count = cursor.getInt(0)
            cursor.close()
            // Example: with [3,7], both clear, count is 2, so the XOR flips bit 2048, clearing it
            // on previously set rows and setting it on 3 and 7. A repeated or absent num makes
            // count smaller than nums.size, so the clear-then-set branch runs instead.
            if (count == nums.size) {
                database?.execSQL("update t_picture set " +
                    "state=(state&~2048)|(~state&2048)" +
                    " where state&2048=2048" +
                    " or num in (" + sb + ")"
                    )
            } else if (count == 0) {
                // Every listed row already has the bit, or none of them exist, so nothing is
                // written.
                return false
            } else {
                database?.execSQL("update t_picture set " +
                    "state=state&(~2048)")
                database?.execSQL("update t_picture set " +
                    "state=state|2048" +
                    " where num in (" + sb + ")"
                )
            }
            return true
        } else {
            if (cursor != null) {
                cursor.close()
            }
            return false
        }
    }

    override fun createDao(): PictureDao? {
        return App.getInstance()?.daoSession?.pictureDao
    }

    /**
     * limit 1 stops the query at the first row with this num.
     */
    fun hasPicture(num: Int): Boolean {
        val cursor = getDao()?.database?.rawQuery(
                "select _id from t_picture where num=? limit 1",
                arrayOf(num.toString()))
        if (cursor != null && cursor.moveToNext()) {
            cursor.close()
            return true
        } else {
            if (cursor != null) {
                cursor.close()
            }
            return false
        }
    }

    // Makes sure one queued, one marked and two free pictures are dated today,
    // taking older pictures when needed.
    fun getDailyPictures(): ArrayList<Picture> {
        // This single bound value, today's day number, is compared with <= in the first query, =
        // for today's additions and < in the refills.
        val today = TimeUtil.getDayNumber(System.currentTimeMillis())
        val values = arrayOf(today.toString())
        // 7200 = 4096+2048+1024+32 and 4128 = 4096+32, so rows need bits 4096 and 32 set and bits
        // 2048 and 1024 clear. The latest date, then the highest num, comes first.
        var sql = "select * from t_picture where visible_date<=? and " +
            "state&7200=4128" +
            " order by visible_date desc,num desc"
        val list = queryPictures(sql, values)
        val maxFreeCount = 4
        // With fewer than four rows, the list is returned without any reset or write.
        if (list.size < maxFreeCount) {
            return list
        }
        val lastPic = list.last()
        if (lastPic.version != today) {
            // Only when the last row's version is not today are today's matching pictures put in
            // front. Released ones (4096) are already in the list, so they are left out.
            sql = "select * from t_picture where visible_date=? and " +
                "state&7200=32" +
                " order by num desc"
            val todays = queryPictures(sql, values)
            if (!(todays.isEmpty())) {
                list.addAll(0, todays)
            }
        }
        // These are the targets for the first four entries: one marked, one queued and two others.
        // Each entry stamped today lowers its category's counter. Example: a marked picture and a
        // plain picture stamped today leave queue 1, mark 0, free 1.
        var queueCount = 1
        var markCount = 1
        var freeCount = maxFreeCount - 2
        for (i in 0 until maxFreeCount) {
            val pic = list[i]
            if (pic.version == today) {
                if (pic.isMarked) {
                    --markCount
                } else if (pic.isQueued) {
                    --queueCount
                } else {
                    --freeCount
                }
                if (pic.isPartial == false) {
                    pic.resetState()
                    update(pic)
                }
            }
        }
        // Refills come from rows dated before today, oldest first, limited to the shortfall, then
        // re-stamped and prepended. Masks 7201, 7202 and 7203 add bits 1 and 2 to 7200. Results
        // 33, 34 and 32 select bit 1 set, bit 2 set, or both clear, each with bit 32 set and bit
        // 4096 clear.
        if (queueCount > 0) {
            sql = "select * from t_picture where visible_date<? and state&7201=33" +
                " order by visible_date,num" +
                " limit " + queueCount
            var more = queryPictures(sql, values)
            if (!(more.isEmpty())) {
                queueCount -= more.size
                for (p in more) {
                    p.resetState()
                    p.setVersion(today)
                    update(p)
                }
                list.addAll(0, more)
            }
            // If still short, locked queued pictures move from the end of the list, where the
            // earliest dates sit, to the front, re-stamped, until the counter reaches zero.
            if (queueCount > 0) {
                for (i in list.size - 1 downTo 0) {
                    val q = list[i]
                    if (q.isLocked && q.isQueued) {
                        q.resetState()
                        q.setVersion(today)
                        update(q)
                        list.removeAt(i)
                        list.add(0, q)
                        if (--queueCount == 0) {
                            break
                        }
                    }
                }
            }
        }
        if (markCount > 0) {
            sql = "select * from t_picture where visible_date<? and state&7202=34 order by visible_date,num limit " + markCount
            var more = queryPictures(sql, values)
            if (!(more.isEmpty())) {
                markCount -= more.size
                for (p in more) {
                    p.resetState()
                    p.setVersion(today)
                    update(p)
                }
                list.addAll(0, more)
            }
            if (markCount > 0) {
                for (i in list.size - 1 downTo 0) {
                    val q = list[i]
                    if (q.isLocked && q.isMarked) {
                        q.resetState()
                        q.setVersion(today)
                        update(q)
                        list.removeAt(i)
                        list.add(0, q)
                        if (--markCount == 0) {
                            break
                        }
                    }
                }
            }
        }
        // Uses the same two steps for pictures that are neither queued nor marked; the fallback
        // takes locked idle ones.
        if (freeCount > 0) {
            sql = "select * from t_picture where visible_date<? and state&7203=32" +
                    " order by visible_date,num" +
                    " limit " + freeCount
            var more = queryPictures(sql, values)
            if (!(more.isEmpty())) {
                for (p in more) {
                    p.resetState()
                    p.setVersion(today)
                    update(p)
                }
                freeCount -= more.size
                list.addAll(0, more)
            }
            if (freeCount > 0) {
                for (i in list.size - 1 downTo 0) {
                    val q = list[i]
                    if (q.isLocked && q.isIdle) {
                        q.resetState()
                        q.setVersion(today)
                        update(q)
                        list.removeAt(i)
                        list.add(0, q)
                        if (--freeCount == 0) {
                            break
                        }
                    }
                }
            }
        }
        // The list is not trimmed to four, and entries prepended by later steps come first.
        return list
    }

    fun getPendingPictures(): ArrayList<Picture> {
        // 3104 = 2048+1024+32 and 2080 = 2048+32, so rows need bits 2048 and 32 set and bit 1024
        // clear. Non-partial rows are reset and saved, and the returned objects carry that reset
        // state.
        val sql = "select * from t_picture where state&3104=2080  order by num desc"
        val list = queryPictures(sql, arrayOf<String>())
        for (p in list) {
            if (!(p.isPartial)) {
                p.resetState()
                update(p)
            }
        }
        return list
    }

    fun getVisiblePictures(): ArrayList<Picture> {
        var sql: String
        val today: Int
        today = TimeUtil.getDayNumber(System.currentTimeMillis())
        val values = arrayOf(today.toString())
        // 40 = 32+8, so both bits must be set.
        sql = "select * from t_picture where visible_date<=? and state&40=40  order by num desc"
        val list = queryPictures(sql, values)
        return list
    }

    fun getPicturesBySubId(subId: Long): ArrayList<Picture>? {
        val sql = "select * from t_picture where  sub_id=? order by num"
        return queryPictures(sql, arrayOf(java.lang.Long.toString(subId)))
    }

    /**
     * Null when the DAO is missing or is not a PictureDao; offset is the first column read.
     */
    protected fun readPicture(cursor: Cursor, offset: Int): Picture? {
        val dao = getDao()
        return if (dao is PictureDao) dao.readEntity(cursor, offset) else null
    }

    /**
     * Clears bit 32 on listed rows that have it; an empty list does nothing. For example, [4,9]
     * becomes num in (4,9).
     */
    fun clearNewFlag(nums: ArrayList<Int>) {
        if (nums.size > 0) {
            val sb = StringBuffer(nums[0].toString() + "")
            val size = nums.size
            for (i in 1 until size) {
                sb.append(',')
                sb.append(nums[i])
            }
            val database = getDao()?.database
            database?.execSQL("update t_picture set " +
                    "state=state&(~32) " +
                    "where state&32=32" +
                    " and num in (" + sb + ")")
        }
    }

    /**
     * Mirrors clearNewFlag, setting bit 32 instead.
     */
    fun markNewFlag(nums: ArrayList<Int>) {
        if (nums.size > 0) {
            val sb = StringBuffer(nums[0].toString() + "")
            val size = nums.size
            for (i in 1 until size) {
                sb.append(',')
                sb.append(nums[i])
            }
            val database = getDao()?.database
            database?.execSQL("update t_picture set " +
                    "state=state|32" +
                    " where state&32=0" +
                    " and num in (" + sb + ")")
        }
    }

    fun resetUnlockSticker() {
        val database = getDao()?.database
        // There is no where clause, so every row is set.
        database?.execSQL("update t_picture set UNLOCK_STICKER=1023")
    }

    fun updatePicture(p: Picture?) {
        getDao()?.update(p)
    }
}

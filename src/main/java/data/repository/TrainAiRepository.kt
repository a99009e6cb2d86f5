package data.repository

import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.TrainAiDao
import model.Attachment

/**
 * The train-AI items (t_train_ai). status is the item's number, flags bit 0 marks it drawn, bit 1
 * marks an upload in progress, and 32 marks the built-in items.
 */
class TrainAiRepository : ContentSource<Attachment, Long>() {
    override fun createDao(): TrainAiDao? {
        return App.getInstance()?.daoSession?.trainAiDao
    }

    fun queryBuiltIn(): ArrayList<Attachment> {
        return ArrayList(getDao()?.queryRaw("where flags&32=32 order by status") ?: emptyList())
    }

    fun queryCustom(): ArrayList<Attachment> {
        return ArrayList(getDao()?.queryRaw("where flags&32=0 order by _id") ?: emptyList())
    }

    fun queryUntrainedIds(): ArrayList<Long> {
        return queryLongs("select _id from t_train_ai where flags&1=0 order by _id", arrayOf())
    }

    fun queryIds(): ArrayList<Long> {
        return queryLongs("select _id from t_train_ai order by _id", arrayOf())
    }

    fun finishCount(): Int {
        return queryInt("select count(*) from t_train_ai where flags&1=1", arrayOf())
    }

    // Each item is worth 10 level points once drawn.
    fun queryTotalScore(): Int {
        return queryInt("select count(*) from t_train_ai", arrayOf()) * 10
    }

    fun queryTrainedScore(): Int {
        return finishCount() * 10
    }

    // Drawn items whose upload has not started.
    fun getTrainingIds(): ArrayList<Long> {
        return queryLongs("select _id from t_train_ai where flags&3=1 order by _id", arrayOf())
    }

    val existingIds: ArrayList<Int>
        get() {
            val list = ArrayList<Int>()
            for (id in queryLongs("select status from t_train_ai", arrayOf())) {
                list.add(id.toInt())
            }
            return list
        }

    // The highest item number, 0 when there is none.
    val maxId: Int
        get() = queryInt("select max(status) from t_train_ai", arrayOf())
}

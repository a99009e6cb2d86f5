package data.repository

import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.TrainingDao
import model.Download

/**
 * The training words (t_training). Bit 0 of flags marks a word as done.
 */
class RecordStore : ContentSource<Download, Long>() {
    override fun createDao(): TrainingDao? {
        return App.getInstance()?.daoSession?.trainingDao
    }

    fun loadAll(): ArrayList<Download> {
        val list = getDao()?.queryBuilder()?.orderAsc(TrainingDao.Properties.Id)?.list()
        return if (list == null) ArrayList() else ArrayList(list)
    }

    // Ids of the words not done yet.
    fun getPendingIds(): ArrayList<Long> {
        return queryLongs("select _id from t_training where flags&1=0 order by _id", arrayOf())
    }

    fun getFinishedCount(): Int {
        return queryInt("select count(*) from t_training where flags&1=1", arrayOf())
    }

    // Each finished word is worth 10 level points.
    fun queryScore(): Int {
        return getFinishedCount() * 10
    }
}

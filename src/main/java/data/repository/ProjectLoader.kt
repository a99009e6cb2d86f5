package data.repository

import com.learn.draw.sub.App
import com.learn.draw.sub.database.dao.WorkDao
import model.Task
import java.io.File

/**
 * The saved works (t_work). A work belongs to a picture through picId; a picture can have several
 * works, and the newest one stands for it.
 */
class ProjectLoader : ContentSource<Task, Long>() {
    override fun createDao(): WorkDao? {
        return App.getInstance()?.daoSession?.workDao
    }

    // The newest work of the picture, or null when it has none.
    fun loadTask(picId: Long?): Task? {
        if (picId == null) return null
        return getDao()?.queryBuilder()?.where(WorkDao.Properties.PicId.eq(picId))
            ?.orderDesc(WorkDao.Properties.UpdateTime)?.limit(1)?.list()?.firstOrNull()
    }

    // Newest first.
    fun loadWorks(): ArrayList<Task> {
        val list = getDao()?.queryBuilder()?.orderDesc(WorkDao.Properties.UpdateTime)?.list()
        return if (list == null) ArrayList() else ArrayList(list)
    }

    /**
     * Inserts a new work or replaces the stored one, and returns its id.
     */
    fun save(task: Task): Long {
        return getDao()?.insertOrReplace(task) ?: -1L
    }

    // Deletes the row and the four image files the drawing screen wrote for it.
    fun removeTask(task: Task) {
        getDao()?.delete(task)
        for (path in arrayOf(task.fillPath, task.linePath, task.thumbnail, task.preview)) {
            if (path != null) {
                File(path).delete()
            }
        }
    }
}

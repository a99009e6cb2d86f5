package app

import data.repository.PictureRepository
import data.repository.SubjectRepository
import model.Layout
import org.json.JSONObject

/**
 * Reads local.json, the bundled subjects and chosen pictures, into the database:
 * {"subjects": {"<num>": {"bgColor", "btnColor", "coverColor", "bannerBg", "path" (a file in
 * assets/cover), "visibleDate", "count", "pics": [picture num, ...]}}, "chosen": [picture num, ...]}.
 */
object PicSubjectParser {

    // Adds the subjects not stored yet and links their pictures to them (sub_id and bit 1024).
    fun parseSubjects(json: JSONObject) {
        val subjects = json.optJSONObject("subjects") ?: return
        val repository = SubjectRepository()
        val database = PictureRepository().getDao()?.database ?: return
        for (key in subjects.keys()) {
            val num = key.toInt()
            val subject = subjects.getJSONObject(key)
            var id = repository.findSubjectIdByNum(num)
            if (id == null) {
                id = repository.insert(Layout(
                    num,
                    1,
                    0xff000000.toInt() or subject.optInt("bgColor", 0xffffff),
                    0xff000000.toInt() or subject.optInt("btnColor", 0xffffff),
                    0xff000000.toInt() or subject.optInt("coverColor", 0xffffff),
                    subject.optString("bannerBg", null),
                    "local://" + subject.optString("path"),
                    subject.optInt("visibleDate", 0),
                    subject.optInt("count", 6)
                ))
            }
            val pics = subject.optJSONArray("pics") ?: continue
            for (i in 0 until pics.length()) {
                database.execSQL("update t_picture set sub_id=?, state=state|1024 where num=?",
                    arrayOf<Any>(id, pics.getInt(i)))
            }
        }
    }

    // Marks exactly the listed pictures as chosen (bit 2048).
    fun parseChosen(json: JSONObject) {
        val chosen = json.optJSONArray("chosen") ?: return
        val nums = ArrayList<Int>()
        for (i in 0 until chosen.length()) {
            nums.add(chosen.getInt(i))
        }
        if (nums.isNotEmpty()) {
            PictureRepository().toggleLockState(nums)
        }
    }
}

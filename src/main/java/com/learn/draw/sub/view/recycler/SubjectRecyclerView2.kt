/*
 * A RecyclerView subclass holding a mutable Layout list, a PicGridListener slot and two decoration
 * sizes. Outside code can read the sizes, but only this class can change them, and they start at
 * 0.
 */
package com.learn.draw.sub.view.recycler

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listener.PicGridListener
import model.Layout

internal class SubjectRecyclerView2 protected constructor(context: Context): RecyclerView(context), View.OnClickListener {
    var startEndItemDecoration = 0
        private set
    var centerItemDecoration = 0
        private set
    var subjects: ArrayList<Layout> = ArrayList()
    var mPicListener: PicGridListener? = null

    override fun onClick(v: View?) {

    }

}

package com.alretra.alretra.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alretra.alretra.bean.PracticeBeanNew
import com.alretra.alretra.fragment.PracticeFragment1And2
import com.alretra.alretra.fragment.PracticeFragment3
import com.alretra.alretra.fragment.PracticeFragment4
import com.alretra.alretra.fragment.PracticeFragment5
import com.alretra.alretra.fragment.PracticeFragment6

class PracticePagerAdapter(fm: FragmentManager, private val itemBeans: List<PracticeBeanNew>,
                           private val partId: Int, private val doneCount: Int) : FragmentPagerAdapter(fm),StagedPagerAdapter {
    // Items not yet done; starts at doneCount when it is a valid index, otherwise at the first item
    private val todoItemBeans: MutableList<PracticeBeanNew> = arrayListOf()

    init {
        // For example, doneCount 3 with 10 items keeps items 3 to 9 as 7 pages, while doneCount -1
        // or 10 keeps all 10.
        for (i in ((if (doneCount >= 0 && doneCount < itemBeans.size) doneCount else 0)) until itemBeans.size){
            todoItemBeans.add(itemBeans[i])
        }
    }

    override fun getItem(position: Int): Fragment? {
        val practiceBeanNew = todoItemBeans[position]
        // Types "1" and "2" share one fragment class, and every fragment gets the item and partId;
        // an unmatched type yields null.
        when(practiceBeanNew.type){
            "1","2"->return PracticeFragment1And2.newInstance(practiceBeanNew,partId)
            "3"->return PracticeFragment3.newInstance(practiceBeanNew,partId)
            "4"->return PracticeFragment4.newInstance(practiceBeanNew,partId)
            "5"->return PracticeFragment5.newInstance(practiceBeanNew,partId)
            "6"->return PracticeFragment6.newInstance(practiceBeanNew,partId)
            else-> return null
        }

    }

    override fun getCount(): Int {
        return todoItemBeans.size
    }

    // Number of distinct types among the items up to doneCount, minus one
    override fun getSkippedStages(): Int {
        if (doneCount >= 0 && doneCount < itemBeans.size) {
            val types = HashSet<String?>()
            // The range is inclusive, so the item at doneCount counts too; types "1","1","3" with
            // doneCount 2 give two distinct types and return 1.
            for (i in 0..doneCount) {
                types.add(itemBeans[i].type)
            }
            return types.size-1
        } else {
            return 0
        }
    }

    override fun getStage(pos: Int): Int {
        if (pos >= 0 && pos < todoItemBeans.size) {
            // indexOf returns the first element equal to this item, giving its index in the full
            // list.
            val todoIndex = itemBeans.indexOf(todoItemBeans[pos])

            if(todoIndex>=0&&todoIndex<itemBeans.size){
                val types = HashSet<String?>()
                if(todoIndex>=0){
                    // Counts distinct types from the start through this item, so the first type is
                    // stage 0; types "1","1","3","4" at index 2 give {"1","3"} and stage 1.
                    for (i in 0..todoIndex){
                        types.add(itemBeans[i].type)
                    }

                }

                return types.size-1
            }else{
                return -1
            }
        } else {
            return -1
        }
    }

    override fun getStageSize(pos: Int): Int {
        if (pos >= 0 && pos < todoItemBeans.size) {
            val todoIndex = itemBeans.indexOf(todoItemBeans[pos])

            if(todoIndex>=0&&todoIndex<itemBeans.size){
                var size = 0
                // The stage size counts every item in the full list whose typeInt equals this
                // item's, done items included.
                val stagePrefix = itemBeans[todoIndex].typeInt
                for (pb in itemBeans){
                    if(pb.typeInt==stagePrefix)
                        size++
                }
                return size
            }else{
                return -1
            }
        } else {
            return -1
        }
    }

    override fun getPositionInStage(pos: Int):  Int  {
        if (pos >= 0 && pos < todoItemBeans.size) {
            val todoIndex = itemBeans.indexOf(todoItemBeans[pos])

            if(todoIndex>=0&&todoIndex<itemBeans.size){
                var positionInStage = 0
                val stagePrefix = itemBeans[todoIndex].typeInt
                // Only earlier items with the same typeInt are counted, giving a zero-based
                // position; typeInts 1,1,3 at index 1 give 1.
                itemBeans.take(todoIndex).forEach {
                    if(it.typeInt == stagePrefix)
                        positionInStage++
                }
                return positionInStage
            }else{
                return -1
            }
        } else {
            return -1
        }
    }

}

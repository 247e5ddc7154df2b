/*
 * Lists a lesson's title as row 0, followed by one PartItemDetailViewHolder row per part. The row
 * count and each part are read from lessonBean on every call, so setData can swap the unit and
 * lesson and then refresh everything. Holders keep the beans they were created with, so
 * onBindViewHolder pushes the current pair into each part holder before binding it. The listener
 * is given to holders only when they are created.
 */
package com.alretra.alretra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.recyclerview.viewholder.PartItemBaseViewHolder;
import com.alretra.alretra.recyclerview.viewholder.PartItemDetailViewHolder;

public class LessonDetailAdapter extends RecyclerView.Adapter {
    /**
     * getPart() is read on every count and bind, so the rows follow the current lesson's part
     * list.
     */
    LessonBean lessonBean;
    private UnitBean unitBean;

    /**
     * Passed to part holders only in onCreateViewHolder, so holders created before setListener
     * keep what they received.
     */
    private PartItemBaseViewHolder.OnPartClickListener listener;

    public LessonDetailAdapter(UnitBean unitBean, LessonBean lessonBean) {
        this.unitBean = unitBean;
        this.lessonBean = lessonBean;
    }

    /**
     * Part holders get the new beans when they are bound again.
     */
    public void setData(UnitBean unitBean, LessonBean lessonBean) {
        this.unitBean = unitBean;
        this.lessonBean = lessonBean;
        // A full refresh is needed because the new lesson can have a different number of parts.
        notifyDataSetChanged();
    }

    public void setListener(PartItemBaseViewHolder.OnPartClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.lesson_detail_item_part:
                // The unit and lesson are captured per holder at creation time and renewed on bind.
                return new PartItemDetailViewHolder(itemView, unitBean, lessonBean, listener);
            default:
                return new HeaderViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PartItemDetailViewHolder) {
            // Offsets by the title row; for example, position 1 binds part index 0.
            PartBean bean = lessonBean.getPart().get(position - 1);
            // A recycled holder may have been made for an earlier unit and lesson.
            ((PartItemDetailViewHolder) holder).setLesson(unitBean, lessonBean);
            ((PartItemDetailViewHolder) holder).bind(bean);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(lessonBean);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the title row.
        return lessonBean.getPart().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.lesson_detail_item_title : R.layout.lesson_detail_item_part;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_lesson_title)
        TextView tv_lesson_title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(LessonBean item) {
            tv_lesson_title.setText(item.getTitle());
        }
    }
}

/*
 * Renders one lesson part as a RecyclerView row and forwards taps on it. bind stores the PartBean
 * as the row view's tag, and onClick reads that tag back, so a tap reaches the listener only after
 * bind has run for that row. The status shown depends on three inputs: the part's read flag, the
 * unit's current lesson, and the order of parts in the lesson the holder holds. A reused holder
 * therefore needs setLesson before bind whenever it moves to another lesson. Subclasses extend
 * bind and read the protected lesson field.
 */
package com.alretra.alretra.recyclerview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.UnitBean;

/**
 * Binds one lesson part row: title, optional English description, type icon and
 * completed/ongoing/locked status. The unit and lesson set on the holder decide the status.
 */
public class PartItemBaseViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_status)
    ImageView img_status;

    @BindView(R.id.img_part_type)
    ImageView icon;

    @BindView(R.id.tv_title)
    TextView titleTV;

    /**
     * Optional in the layout: the binding leaves this null when lesson_desc_tv is absent, and bind
     * then skips the description entirely.
     */
    @Nullable
    @BindView(R.id.lesson_desc_tv)
    TextView descTV;

    /**
     * Optional like descTV; when it is null, bind still sets the status icon but shows no status
     * text.
     */
    @Nullable
    @BindView(R.id.tv_status)
    TextView tv_status;

    /**
     * May be null, in which case taps are silently dropped.
     */
    private final OnPartClickListener listener;

    protected LessonBean lesson;

    protected UnitBean unitBean;

    public PartItemBaseViewHolder(View itemView, UnitBean unitBean, LessonBean lesson,
                                  OnPartClickListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
        this.lesson = lesson;
        this.unitBean = unitBean;
    }

    @OnClick(R.id.part)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.part) {
            // NO_POSITION is reported while the row is being removed or before a pending layout,
            // so taps in that window are ignored.
            final int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The tag is the PartBean set by bind; it is null if this row has never been
                // bound.
                PartBean item = (PartBean) itemView.getTag();
                if (item != null) {
                    listener.onPartClick(item);
                }
            }
        }
    }

    /**
     * Points the holder at the unit and lesson its next bind belongs to.
     */
    public void setLesson(UnitBean unitBean, LessonBean lesson) {
        this.unitBean = unitBean;
        this.lesson = lesson;
    }

    public void bind(PartBean item) {
        itemView.setTag(item);
        int type = item.getType();

        titleTV.setText(item.getChn_title());
        titleTV.setVisibility(TextUtils.isEmpty(item.getChn_title()) ? View.GONE : View.VISIBLE);

        if (descTV != null) {
            descTV.setText(item.getEng_title());
            descTV.setVisibility(TextUtils.isEmpty(item.getEng_title())
                    ? View.GONE : View.VISIBLE);
        }

        // Both arrays are indexed by part type, so their order must match the type codes. Types 1
        // and 3 share the exercise icons. For example, a read part of type 4 shows
        // ic_daily_report, and an unread one shows ic_daily_report_inactive.
        int[] activeIconIds = new int[]{
                R.mipmap.ic_main_video,
                R.mipmap.ic_exercise,
                R.mipmap.ic_comment_video,
                R.mipmap.ic_exercise,
                R.mipmap.ic_daily_report,
                R.mipmap.ic_preview
        };
        int[] inactiveIconIds = new int[]{
                R.mipmap.ic_main_video_inactive,
                R.mipmap.ic_exercise_disabled,
                R.mipmap.ic_comment_video_disabled,
                R.mipmap.ic_exercise_disabled,
                R.mipmap.ic_daily_report_inactive,
                R.mipmap.ic_preview_inactive
        };
        // An unknown type falls back to index 0 instead of throwing: type 9 or -1 shows the main
        // video icon.
        if (type < 0 || type >= activeIconIds.length) {
            type = 0;
        }
        int drawableId = (item.isRead() ? activeIconIds : inactiveIconIds)[type];
        icon.setImageResource(drawableId);

        titleTV.setTextColor(ContextCompat.getColor(titleTV.getContext(),
                item.isRead() ? R.color.color333 : R.color.color999));

        // A part is ongoing only in the current lesson when every earlier part has been read
        Context c = img_status.getContext();
        String statusStr;
        if (item.isRead()) {
            statusStr = c.getString(R.string.part_status_completed);
            img_status.setImageResource(R.drawable.ic_lesson_completed);
        } else if (unitBean.getCurrentLesson().getLesson_id() == lesson.getLesson_id()) {
            boolean isOngoing = true;
            // Walks parts in lesson order up to this one. For parts A (read), B (unread), C: B
            // finds only read parts before it and is ongoing, while C meets unread B and is
            // locked. If the item is not in the list, it is ongoing only when every part is read.
            for (PartBean part : lesson.getPart()) {
                if (part.getPart_id() == item.getPart_id()) {
                    break;
                }
                if (!part.isRead()) {
                    isOngoing = false;
                    break;
                }
            }
            if (isOngoing) {
                statusStr = c.getString(R.string.part_status_ongoing);
                img_status.setImageResource(R.drawable.ic_lesson_current);
            } else {
                statusStr = c.getString(R.string.part_status_locked);
                img_status.setImageResource(R.drawable.ic_lesson_locked);
            }
        } else {
            statusStr = c.getString(R.string.part_status_locked);
            img_status.setImageResource(R.drawable.ic_lesson_locked);
        }
        if (tv_status != null) {
            tv_status.setText(statusStr);
        }
    }

    public interface OnPartClickListener {
        void onPartClick(PartBean partBean);

        void onLessonClick(UnitBean unitBean, LessonBean lesson);
    }
}

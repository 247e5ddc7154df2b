/*
 * Adds an indicator view to the base part row and hides it on one row, decided by the row's
 * adapter position compared with the lesson's part count.
 */
package com.alretra.alretra.recyclerview.viewholder;

import android.view.View;

import butterknife.BindView;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.UnitBean;

public class PartItemDetailViewHolder extends PartItemBaseViewHolder {
    @BindView(R.id.item_indicator)
    View item_indicator;

    public PartItemDetailViewHolder(View itemView, UnitBean unitBean, LessonBean lesson,
                                    OnPartClickListener listener) {
        super(itemView, unitBean, lesson, listener);
    }

    @Override
    public void bind(PartBean item) {
        super.bind(item);

        // Only the row whose adapter position equals the part count hides its indicator. With 3
        // parts, position 3 hides it and positions 0 to 2 show it.
        if (getAdapterPosition() == lesson.getPart().size()) {
            item_indicator.setVisibility(View.INVISIBLE);
        } else {
            item_indicator.setVisibility(View.VISIBLE);
        }

    }
}

/*
 * Shows a flat, expandable list in which each level header may be followed by its unit rows; units
 * whose type is 1 get a clickable unit row and any other type gets a placeholder row. setList
 * rebuilds the whole row list and keeps levels open that were already open, matching them by their
 * level value. Tapping a level header edits the same `list` field in place, inserting or removing
 * that level's units directly after it. The inner holders read `list` through their adapter
 * position, and they hand taps to the optional level and unit listeners.
 */
package com.alretra.alretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.LevelListUnitBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LearnLevelAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than LEVEL or UNIT inflates the placeholder layout.
     */
    private static final int LEVEL = 0;
    private static final int UNIT = 1;
    private static final int PLACEHOLDER = 2;

    private Context context;
    /**
     * Flat rows mixing LearnLevelBean and LevelListUnitBean; the units of an expanded level always
     * sit as one contiguous block right after their level bean, which the click handler's position
     * + 1 arithmetic depends on.
     */
    private List<Object> list = new ArrayList<>();
    private OnUnitClickListener onUnitClickListener;
    private OnLevelClickListener onLevelClickListener;

    /**
     * The caller's list is not stored; a new row list is built, and the incoming level beans get
     * their collapse flag overwritten. Example: the old rows have level "A" open, and the new
     * beans are A and B, so the new rows are A, A's units, B. On the first call the old list is
     * empty, so every level starts collapsed.
     */
    public void setList(List<Object> list) {
        if (list == null) list = new ArrayList<>();

        // Remember which levels are currently expanded so they stay expanded after the refresh
        Set<Object> expandedLevels = new HashSet<>();
        for (Object o : this.list) {
            if (o instanceof LearnLevelBean) {
                LearnLevelBean bean = (LearnLevelBean) o;
                if (!bean.isCollapse()) {
                    // Keyed by getLevel() rather than by bean identity, so a freshly fetched bean
                    // with an equal level value still counts as expanded.
                    expandedLevels.add(bean.getLevel());
                }
            }
        }

        // Rows are rebuilt from the incoming beans; units of levels not found expanded are left
        // out and those beans are marked collapsed, whatever collapse flag they carried.
        List<Object> newList = new ArrayList<>();
        for (Object o : list) {
            newList.add(o);
            if (o instanceof LearnLevelBean) {
                LearnLevelBean bean = (LearnLevelBean) o;
                if (expandedLevels.contains(bean.getLevel())) {
                    bean.setCollapse(false);
                    // Units go straight after their level, which gives the same contiguous layout
                    // that a header tap produces.
                    newList.addAll(bean.getCourse());
                } else {
                    bean.setCollapse(true);
                }
            }
        }

        this.list = newList;
        // A full refresh is used because the row count and order can change arbitrarily between
        // calls.
        notifyDataSetChanged();
    }

    public LearnLevelAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case LEVEL:
                return new LearnLevelViewHolder(LayoutInflater.from(context).inflate(R.layout.learn_level_item, parent, false));
            case UNIT:
                return new LearnLevelUnitHolder(LayoutInflater.from(context).inflate(R.layout.learn_level_unit_item, parent, false));
            default:
                return new LearnUnitPlaceHolder(LayoutInflater.from(context).inflate(R.layout.learn_level_placeholder_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch checks both the holder class and the row class, so a mismatched pair or a
        // null row binds nothing.
        Object o = list.get(position);
        if (o == null) return;
        if (holder instanceof LearnLevelViewHolder && o instanceof LearnLevelBean) {
            LearnLevelBean bean = (LearnLevelBean) o;
            LearnLevelViewHolder levelHolder = (LearnLevelViewHolder) holder;
            if (bean.isCurrent()) {
                levelHolder.dotView.setBackgroundResource(R.drawable.shape_level_dot);
            } else {
                levelHolder.dotView.setBackgroundResource(R.drawable.shape_level_unactive_dot);
            }
            if (bean.isCollapse()) {
                // The arrow is turned 180 degrees while the level is collapsed and left at 0 while
                // it is expanded.
                levelHolder.levelIndictor.setRotation(180);
            } else {
                levelHolder.levelIndictor.setRotation(0);
            }
            levelHolder.levelTV.setText(bean.getLevel());
        }
        if (holder instanceof LearnLevelUnitHolder && o instanceof LevelListUnitBean) {
            LevelListUnitBean bean = (LevelListUnitBean) o;
            LearnLevelUnitHolder unitHolder = (LearnLevelUnitHolder) holder;

            // A lock value of 0 shows the lock icon with grey text; otherwise the icon is made
            // INVISIBLE, keeping its space, and the text colour separates the current unit from
            // other unlocked ones.
            if (bean.getLock() == 0) {
                unitHolder.lockIV.setVisibility(View.VISIBLE);
                unitHolder.unitTV.setTextColor(0xFFA0A1B4);
            } else {
                if (bean.isCurrent()) {
                    unitHolder.lockIV.setVisibility(View.INVISIBLE);
                    unitHolder.unitTV.setTextColor(0xFF72CEC1);
                } else {
                    unitHolder.lockIV.setVisibility(View.INVISIBLE);
                    unitHolder.unitTV.setTextColor(0xFF565A97);
                }
            }

            unitHolder.unitTV.setText(bean.getTitle());
        }
        // Placeholder rows only show the unit title and have no click handling.
        if (holder instanceof LearnUnitPlaceHolder && o instanceof LevelListUnitBean) {
            LearnUnitPlaceHolder placeholderHolder = (LearnUnitPlaceHolder) holder;
            LevelListUnitBean bean = (LevelListUnitBean) o;
            placeholderHolder.placeholderTV.setText(bean.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Objects that are neither bean class fall back to LEVEL, and onBindViewHolder then leaves
        // such a row unbound.
        if (list != null) {
            Object o = list.get(position);
            if (o instanceof LearnLevelBean) return LEVEL;
            if (o instanceof LevelListUnitBean) {
                if (((LevelListUnitBean) o).getType() == 1) {
                    return UNIT;
                } else {
                    return PLACEHOLDER;
                }

            }
        }
        return LEVEL;
    }

    public void setOnUnitClickListener(OnUnitClickListener onUnitClickListener) {
        this.onUnitClickListener = onUnitClickListener;
    }

    public void setOnLevelClickListener(OnLevelClickListener onLevelClickListener) {
        this.onLevelClickListener = onLevelClickListener;
    }

    public interface OnUnitClickListener {
        void onUnitClick(LevelListUnitBean unitBean);
    }

    /**
     * position is the adapter position at tap time, and levelBean already carries its toggled
     * collapse flag.
     */
    public interface OnLevelClickListener {
        void onLevelClicked(int position, LearnLevelBean levelBean);
    }

    class LearnLevelViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIndictor;
        private TextView levelTV;
        private View dotView;

        public LearnLevelViewHolder(View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.anchor);
            levelIndictor = itemView.findViewById(R.id.levelIndicator);
            levelTV = itemView.findViewById(R.id.levelTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is gone or the adapter is mid-update, so the tap
                    // is ignored rather than indexing the list.
                    if (position == RecyclerView.NO_POSITION) return;

                    // The cast relies on the tapped row being a level bean.
                    LearnLevelBean bean = (LearnLevelBean) list.get(position);

                    // Toggle: expand inserts the level's units after it, collapse removes them
                    if (bean.isCollapse()) {
                        // Expanding inserts the units at position + 1 through position + size and
                        // notifies exactly that range.
                        list.addAll(position + 1, bean.getCourse());
                        bean.setCollapse(!bean.isCollapse());
                        notifyItemRangeInserted(position + 1, bean.getCourse().size());
                    } else {
                        List<LevelListUnitBean> courses = bean.getCourse();
                        // Collapsing removes the units by equality; the notified range assumes
                        // they were the contiguous block right after the header, as setList and
                        // the expand branch lay them out.
                        list.removeAll(courses);
                        bean.setCollapse(!bean.isCollapse());
                        notifyItemRangeRemoved(position + 1, bean.getCourse().size());
                    }

                    // Rebinds the header itself so its arrow rotation follows the new collapse
                    // flag.
                    notifyItemChanged(position);
                    if (onLevelClickListener != null) onLevelClickListener.onLevelClicked(position, bean);
                }
            });
        }
    }

    class LearnLevelUnitHolder extends RecyclerView.ViewHolder {
        View lockIV;
        TextView unitTV;

        public LearnLevelUnitHolder(View itemView) {
            super(itemView);
            lockIV = itemView.findViewById(R.id.lockIV);
            unitTV = itemView.findViewById(R.id.unitTV);
            // A unit tap hands the bean at the current position to the unit listener, and does
            // nothing if no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    LevelListUnitBean bean = (LevelListUnitBean) list.get(position);
                    if (onUnitClickListener != null) onUnitClickListener.onUnitClick(bean);
                }
            });
        }
    }

    class LearnUnitPlaceHolder extends RecyclerView.ViewHolder {
        TextView placeholderTV;

        public LearnUnitPlaceHolder(View itemView) {
            super(itemView);
            placeholderTV = itemView.findViewById(R.id.placeholderTV);
        }
    }
}

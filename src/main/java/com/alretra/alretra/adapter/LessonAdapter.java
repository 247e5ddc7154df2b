/*
 * Lists a lesson as a header row followed by one row per part. The view type is the layout
 * resource id itself, so onCreateViewHolder inflates it directly: row 0 is the header and rows
 * 1..n are PartItemBaseViewHolder rows for lesson.getPart(). Taps on the header image reach the
 * listener as onLessonClick. Part holders receive the listener, unit and lesson when they are
 * created, so setListener must run before they are created if parts are to report taps.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.recyclerview.viewholder.PartItemBaseViewHolder;
import com.alretra.alretra.utiles.NetUrl;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter {
    private RequestManager requestManager;
    private int lessonNo;
    private LessonBean lesson;
    /**
     * Read once from the lesson in the constructor; part row p maps to index p - 1.
     */
    private List<PartBean> partList;
    private UnitBean unitBean;

    private PartItemBaseViewHolder.OnPartClickListener listener;

    public void setListener(PartItemBaseViewHolder.OnPartClickListener listener) {
        this.listener = listener;
    }

    public LessonAdapter(RequestManager requestManager, int lessonNo, LessonBean lesson, UnitBean unitBean) {
        this.requestManager = requestManager;
        this.lessonNo = lessonNo;
        this.lesson = lesson;
        this.unitBean = unitBean;
        this.partList = lesson.getPart();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the view type is a layout id, it doubles as the resource to inflate.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.lesson_part_item:
                return new PartItemBaseViewHolder(itemView, unitBean, lesson, listener);
            default:
                return new HeaderViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((HeaderViewHolder) holder).bind(lesson);
        } else {
            // Offsets by the header row; for example, adapter position 3 shows part index 2.
            PartBean bean = partList.get(position - 1);
            ((PartItemBaseViewHolder) holder).bind(bean);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty part list still shows the header alone.
        return partList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.lesson_header : R.layout.lesson_part_item;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lesson_headerDesc)
        TextView lesson_headerDesc;
        @BindView(R.id.lesson_headerIV)
        ImageView lesson_headerIV;
        @BindView(R.id.lesson_headerTitle)
        TextView lesson_headerTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.img_container)
        public void onClick(View view) {
            if (view.getId() == R.id.img_container) {
                // Ignores taps on a header whose row has been removed or is not yet laid out.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Reports the adapter's own unit and lesson, not the item passed to bind.
                if (listener != null) listener.onLessonClick(unitBean, lesson);
            }
        }

        public void bind(LessonBean item) {
            Context context = lesson_headerIV.getContext();
            // The image URL is built by NetUrl from the picture path, shown with a grey
            // placeholder and a cross-fade, then center-cropped and given corners rounded by a
            // dimension-resource radius.
            requestManager.load(NetUrl.getImageUrl(item.getPic_path()))
                    .placeholder(R.drawable.placeholder_gray)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.corner_radius_lesson)))
                    .into(lesson_headerIV);

            // The title comes from the bound item, while the number comes from the adapter's
            // lessonNo; for example, 7 shows "07" and 12 shows "12".
            lesson_headerTitle.setText(item.getTitle());
            // Lesson number is shown zero-padded to two digits
            lesson_headerDesc.setText((lessonNo >= 10 ? "" : "0") + lessonNo + "" );
        }
    }
}

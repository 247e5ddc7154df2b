/*
 * Shows one lesson's detail screen: a header image, a numbered title and a list built by
 * LessonDetailAdapter from the unit and lesson beans. The beans come in through the arguments, and
 * a refresh can replace them. An EventBus event of type "1" asks the fragment-scoped view model to
 * reload by course and lesson id. Its LiveData result then either swaps in the new beans, writes
 * them back into the arguments and hands them to the adapter, or shows the error as a toast.
 */
package com.alretra.alretra.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alretra.alretra.R;
import com.alretra.alretra.adapter.LessonDetailAdapter;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.LessonDetailViewModel;
import com.alretra.alretra.viewmodel.Result;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LessonDetailFragment extends LessonBaseFragment {

    /**
     * Filled by ButterKnife.bind in onViewCreated through the matching binding class, which is why
     * they are package-private; they are null until bind runs.
     */
    @BindView(R.id.recycler_view) RecyclerView recycler_view;
    @BindView(R.id.img_header) ImageView img_header;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tv_title) TextView tv_title;

    private LessonDetailViewModel viewModel;

    /**
     * Stores the beans and position under the keys that onViewCreated reads and that a successful
     * refresh rewrites; putSerializable requires both bean types to be Serializable.
     */
    public static LessonDetailFragment newInstance(UnitBean unitBean, LessonBean bean, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_UNIT_BEAN", unitBean);
        bundle.putSerializable("EXTRA_LESSON", bean);
        bundle.putInt("EXTRA_POSITION", position);

        LessonDetailFragment fragment = new LessonDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so it survives configuration changes; it is assigned before
        // EventBus registration so onEvent never sees it null.
        viewModel = ViewModelProviders.of(this).get(LessonDetailViewModel.class);

        // Must come before any use of toolbar, img_header, recycler_view or tv_title below, which
        // stay null until bound.
        ButterKnife.bind(this, view);
        // Registered here and unregistered only in onDestroy, so events can reach this fragment
        // while its view is gone; an instance whose view is recreated is already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
            }
        });

        // lessonBean is a base-class field and must already be non-null here; the gray placeholder
        // shows until the image loads, then the image cross-fades in.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(NetUrl.getImageUrl(lessonBean.getPic_path()))
                .placeholder(R.drawable.placeholder_gray);
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade()).into(img_header);

        LessonDetailAdapter adapter = new LessonDetailAdapter(unitBean, lessonBean);
        adapter.setListener(this);

        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setAdapter(adapter);

        if (getArguments() != null) {
            // getInt yields 0 when the key is missing; the number is formatted exactly as stored,
            // with nothing added.
            int position = getArguments().getInt("EXTRA_POSITION");
            tv_title.setText(getString(R.string.lesson_title_position, position));
        }

        // Tied to the view lifecycle, so each recreated view gets one observer and the old one is
        // dropped; a value posted while the view was gone is delivered once observing starts
        // again.
        viewModel.liveData.observe(getViewLifecycleOwner(), new Observer<Result<Pair<UnitBean, LessonBean>>>() {
            @Override
            public void onChanged(@Nullable Result<Pair<UnitBean, LessonBean>> result) {
                if (result == null) return;
                switch (result.status) {
                    case SUCCESS:
                        unitBean = result.value.first;
                        lessonBean = result.value.second;

                        // 同步更新 arguments 中保存的数据
                        if (getArguments() != null) {
                            // Arguments outlive a recreated fragment instance, so storing the
                            // refreshed beans here keeps them from reverting to the ones given to
                            // newInstance.
                            getArguments().putSerializable("EXTRA_UNIT_BEAN", unitBean);
                            getArguments().putSerializable("EXTRA_LESSON", lessonBean);
                        }

                        adapter.setData(unitBean, lessonBean);
                        break;
                    case ERROR:
                        // context comes from the base class; statuses other than SUCCESS and ERROR
                        // fall through and change nothing.
                        ToastUtils.showToast(context, result.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
    }

    /**
     * With the default thread mode this runs on the posting thread. Only a type equal to "1"
     * triggers a refresh, and a null type simply fails to match. The ids come from the current
     * beans, which after a successful refresh are the updated ones.
     */
    @Subscribe
    public void onEvent(Event event) {
        if (Objects.equals(event.getType(), "1")) {
            viewModel.refreshLesson(unitBean.getCourse_id(), lessonBean.getLesson_id());
        }
    }

    /**
     * onDetach after onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated; after this the instance receives no
        // more events.
        EventBus.getDefault().unregister(this);
    }
}

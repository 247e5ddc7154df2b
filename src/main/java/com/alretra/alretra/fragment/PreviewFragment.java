/*
 * Shows one preview card in a paged set: the word's image, its English and Chinese text, and
 * prev/next buttons whose look depends on the card's position. Audio is started by the host
 * activity through OnClickPlayListener, and the audio progress comes back through an
 * activity-scoped PreviewViewModel. Each card follows that shared progress only while it is the
 * current card and resets to zero otherwise. The word plays automatically once, when the card is
 * both resumed and visible to the user.
 */
package com.alretra.alretra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PreviewWord;
import com.alretra.alretra.glide.GlideApp;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.viewmodel.PreviewViewModel;

/**
 * Must be created through newInstance; onViewCreated reads word fields without a null check, so
 * missing arguments throw NullPointerException.
 */
public class PreviewFragment extends Fragment {
    private static final String EXTRA_WORD = "EXTRA_WORD";
    private static final String EXTRA_POS = "EXTRA_POS";
    private static final String EXTRA_TOTAL = "EXTRA_TOTAL";

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_english)
    TextView tv_english;
    @BindView(R.id.tv_chinese)
    TextView tv_chinese;
    @BindView(R.id.btn_prev)
    ImageButton btn_prev;
    @BindView(R.id.btn_next)
    ImageButton btn_next;
    @BindView(R.id.progress_bar)
    SeekBar progress_bar;

    private int position;
    private int total;

    private PreviewWord word;
    /**
     * Set the first time the word is played automatically, so later visibility or resume events on
     * this instance do not replay it.
     */
    private boolean wordPlayed;

    OnClickPlayListener listener;

    public interface OnClickPlayListener {
        void onPlay(String listenUrl, int pos);

        void onPrev();

        void onNext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnClickPlayListener, or this cast throws
        // ClassCastException.
        listener = (OnClickPlayListener) context;
    }

    public static PreviewFragment newInstance(PreviewWord word, int pos, int total) {
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_WORD, word);
        b.putInt(EXTRA_POS, pos);
        b.putInt(EXTRA_TOTAL, total);
        PreviewFragment f = new PreviewFragment();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preview_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            PreviewViewModel previewViewModel = ViewModelProviders.of(getActivity()).get(PreviewViewModel.class);
            // LiveData delivers values only once the view lifecycle is started, so progress_bar is
            // already bound by the time onChanged runs.
            previewViewModel.progressLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Integer, Float>>() {
                @Override
                public void onChanged(@Nullable Pair<Integer, Float> pos) {
                    if (pos != null) {
                        int currPos = pos.first;
                        final float progress = pos.second;
                        // The pair holds the playing card's position and a 0..1 fraction; at 0.5
                        // with a max of 100, the bar on the matching card shows 50.
                        if (currPos == position) {
                            progress_bar.setProgress((int) (progress * progress_bar.getMax()));
                        } else {
                            progress_bar.setProgress(0);
                        }
                    }
                }
            });
            previewViewModel.pageLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer currPos) {
                    // When another page becomes current, this card clears its own progress bar.
                    if (currPos != null && currPos != position) {
                        progress_bar.setProgress(0);
                    }
                }
            });
        }
        ButterKnife.bind(this, view);
        // The bar only displays progress; disabling it stops the user from dragging it.
        progress_bar.setEnabled(false);

        Bundle b = getArguments();
        if (b != null) {
            position = b.getInt(EXTRA_POS);
            total = b.getInt(EXTRA_TOTAL);
            word = (PreviewWord) b.getSerializable(EXTRA_WORD);
        }

        Context context = img.getContext();
        GlideApp.with(context)
                .load(NetUrl.getImageUrl(word.pic_path))
                .placeholder(R.drawable.placeholder_gray)
                .transform(new CenterCrop(), new RoundedCorners((int) (context.getResources().getDisplayMetrics().density * 6.0f)))
                .into(img);
        tv_english.setText(word.eng_word);
        tv_chinese.setText(word.chn_word);
        // The first card hides prev. With total 5, cards 0 to 3 show the next icon and card 4
        // shows the ok icon.
        btn_prev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        btn_next.setImageResource(position < total - 1 ? R.mipmap.ic_exercise_next : R.mipmap.ic_exercise_ok);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility and resume can arrive in either order, so both callbacks check for the other
        // before playing.
        if (getUserVisibleHint()) {
            maybePlayWord();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            maybePlayWord();
        }
    }

    private void maybePlayWord() {
        if (wordPlayed) {
            return;
        }
        wordPlayed = true;
        playWord();
    }

    private void playWord() {
        // The position is passed with the URL so that progress updates sent back through the view
        // model can be matched to this card.
        if (getActivity() instanceof OnClickPlayListener) {
            ((OnClickPlayListener) getActivity()).onPlay(word.voice_path, position);
        }
    }


    @OnClick({R.id.btn_prev, R.id.btn_next, R.id.btn_play_word})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_prev:
                if (getActivity() instanceof OnClickPlayListener) {
                    ((OnClickPlayListener) getActivity()).onPrev();
                }
                break;
            case R.id.btn_next:
                if (getActivity() instanceof OnClickPlayListener) {
                    ((OnClickPlayListener) getActivity()).onNext();
                }
                break;
            case R.id.btn_play_word:
                // A manual play ignores wordPlayed and can be repeated.
                playWord();
                break;
        }
    }

}

/*
 * Shows a listening question as up to four picture cards; the user taps the card whose position
 * matches the question's right answer. The word's audio plays once, when the page is first both
 * visible and resumed, and a SeekBar follows its progress through viewModelExo. Each tap marks its
 * card, plays a sound and records the result through viewModelData. A right answer locks every
 * card, flips the chosen card after a delay to show the answer text, and notifies the activity.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alretra.alretra.R;
import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.NetUrl;
import com.yayandroid.rotatable.Rotatable;

import java.util.Arrays;
import java.util.List;

public class PracticeFragment1And2 extends PracticeFragmentBase {
    @BindView(R.id.progress_bar) SeekBar progressBar;
    @BindViews({R.id.container_1, R.id.container_2, R.id.container_3, R.id.container_4})
    List<FrameLayout> containers;

    /**
     * Bound to the looper of the thread that creates the fragment; it delays the card flip after a
     * right answer.
     */
    private Handler handler = new Handler();
    /**
     * Id returned by the latest playAudio call, used to stop that playback when the page is
     * hidden.
     */
    private int playId;
    /**
     * Set after any tap, so only the first wrong tap is recorded as a mistake.
     */
    private boolean hasClicked;

    /**
     * The bean and part id go into the arguments bundle so they survive the fragment being
     * recreated.
     */
    public static PracticeFragment1And2 newInstance(PracticeBeanNew dataBean, int partId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DATA_BEAN", dataBean);
        args.putInt("EXTRA_PART_ID", partId);
        PracticeFragment1And2 fragment = new PracticeFragment1And2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_practice_1_and_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addCards();

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        // pair.first is compared by identity, so only playback tagged with this exact bean moves
        // the bar, and the title voice, tagged null, never does. Example: acc 0.25 with a max of
        // 100 sets progress 25.
        viewModelExo.progressLiveData.observe(getViewLifecycleOwner(), pair -> {
            if (pair == null) return;

            float acc = pair.second;
            if (pair.first == dataBean) {
                progressBar.setProgress((int) (acc * progressBar.getMax()));
            }

        });
    }

    private void addCards() {
        List<String> picPaths = dataBean.getPicPaths();
        // Cards are made only for indices present in both lists. With three picture paths,
        // container_4 gets no card and keeps a null tag.
        for (int i = 0; i < Math.min(containers.size(), picPaths.size()); ++i) {
            FrameLayout container = containers.get(i);

            CardView cardView = (CardView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.practice_1_image_item, container, false);
                CardViewHolder holder = new CardViewHolder(cardView);
                holder.bind(dataBean, i);
                // The tag is how onClickContainer finds the holder for a tapped container.
                container.setTag(holder);
                container.addView(cardView);
        }
    }

    class CardViewHolder {
        @BindView(R.id.practice_image) ImageView practiceImage;
        @BindView(R.id.en_answer) TextView enAnswer;
        @BindView(R.id.ch_answer) TextView chAnswer;
        @BindView(R.id.practice_image_back) View practiceImageBack;

        CardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Loads picture idx through Glide with a grey placeholder and a cross-fade, then fills
         * both answer texts from the bean.
         */
        void bind(PracticeBeanNew dataBean, int idx) {
            String picUrl = dataBean.getPicPaths().get(idx);
            Glide.with(MyApplication.get())
                    .load(NetUrl.getImageUrl(picUrl))
                    .placeholder(R.drawable.placeholder_gray)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(practiceImage);
            enAnswer.setText(dataBean.getEng());
            chAnswer.setText(dataBean.getChn());
        }
    }

    private void cardTurnover(View clicked) {
        // The back side starts mirrored so it reads correctly once the card has flipped
        View practiceImageBack = clicked.findViewById(R.id.practice_image_back);
        practiceImageBack.setRotationY(180);
        // Rotates the card around Y by -180 over a duration of 800, so the back view replaces the
        // picture.
        new Rotatable.Builder(clicked)
                .sides(R.id.practice_image, R.id.practice_image_back)
                .direction(Rotatable.ROTATE_Y)
                .build()
                .rotate(Rotatable.ROTATE_Y, -180, 800);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts here only if the page is already marked visible; otherwise
        // setUserVisibleHint starts it once it is.
        if (getUserVisibleHint()) {
            playWordOnFirstAppear();
        }
    }

    /**
     * Stops onResume and setUserVisibleHint from both starting the first playback. It is never
     * reset, so later appearances stay silent unless the play button is tapped.
     */
    boolean firstPlayed;
    private void playWordOnFirstAppear() {
        if (firstPlayed) return;
        firstPlayed = true;
        playWordAndInstruction();
    }

    private void playWordAndInstruction() {
        // When positionInType is 0, the title voice is queued before the word. Only the word's
        // pair carries dataBean, so the progress bar tracks the word alone.
        if (dataBean.positionInType == 0) {
            playId = viewModelExo.playAudio(Arrays.asList(
                new Pair<PracticeBeanNew, String> (null, NetUrl.getVideoUrl(dataBean.getTitleVoice())),
                new Pair<> (dataBean, NetUrl.getVideoUrl(dataBean.getVoice()))
            ));
        } else {
            playId = viewModelExo.playAudio(new Pair<>(dataBean, NetUrl.getVideoUrl(dataBean.getVoice())));
        }
    }

    /**
     * Replays only the word, without the title voice, for the play button.
     */
    private void playWord() {
        playId = viewModelExo.playAudio(new Pair<> (dataBean, NetUrl.getVideoUrl(dataBean.getVoice())));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires both visible and resumed, as onResume does, so whichever state arrives last
        // starts playback.
        if (isVisibleToUser && isResumed()) {
            playWordOnFirstAppear();
        }
        // Leaving the page stops the current playback. The null check covers calls made before
        // viewModelExo is set.
        if (!isVisibleToUser && viewModelExo != null) {
            viewModelExo.stopAudio(playId);
        }
    }

    @OnClick({R.id.container_1, R.id.container_2, R.id.container_3, R.id.container_4})
    public void onClickContainer(FrameLayout container) {
        // The holder is attached in addCards; a container left without a card has a null tag and
        // takes no tap.
        CardViewHolder holder = (CardViewHolder) container.getTag();
        if (holder == null) return;
        container.setEnabled(false);

        // containers keeps the order container_1 to container_4, so tapping container_3 gives
        // index 2, which is right when getTrueAnswer() returns 2.
        if (containers.indexOf(container) == dataBean.getTrueAnswer()) {

            holder.practiceImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.ans_right_bg));
            holder.practiceImage.setImageResource(R.mipmap.ic_exercise_right);
            holder.practiceImage.setScaleType(ImageView.ScaleType.CENTER);

            // A right answer ends the question, so no container takes further taps.
            for (int i = 0; i < 4; ++i) containers.get(i).setEnabled(false);

            viewModelExo.playSound(R.raw.select_ok);
            viewModelData.recordWorkRight(dataBean, partId);
            // The flip starts 1000 later, after the right-answer mark has been shown.
            handler.postDelayed(() -> cardTurnover(container), 1000);

            activity.onAnsweredQuestionOfType(dataBean, 3000);
        } else {
            container.setEnabled(false);

            holder.practiceImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.ans_wrong_bg));
            holder.practiceImage.setImageResource(R.mipmap.ic_exercise_wrong);
            holder.practiceImage.setScaleType(ImageView.ScaleType.CENTER);

            viewModelExo.playSound(R.raw.select_error);
            if (!hasClicked) {
                viewModelData.recordWorkWrong(dataBean, partId);
            }
        }

        hasClicked = true;
    }

    @OnClick(R.id.btn_play_word)
    public void onClickView(View v) {
        if (v.getId() == R.id.btn_play_word) {
            playWord();
        }
    }

    @Override
    protected String getType() {
        return dataBean.getType();
    }
}

/*
 * Runs a three-pair matching exercise in which three picture cards and three text cards are filled
 * from the data bean, with the text cards shuffled, and the user pairs them by tapping one of
 * each. The two click handlers keep at most one pending pick on each side, and once both sides
 * hold a pick, checkSelection compares their tags, which carry the shared voice path. A wrong pair
 * plays an error sound and clears both picks. A right pair plays the item's voice, shrinks the
 * picture away and moves the text card into the next free row from the top, re-laying out the
 * unmatched cards below it. The third right pair records the answer and reports it to the
 * activity.
 */
package com.alretra.alretra.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeBean;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.NetUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PracticeFragment4 extends PracticeFragmentBase {

  @BindView(R.id.container) ConstraintLayout container;
  /**
   * Both card lists are in layout order, and the text list is copied and shuffled in onViewCreated
   * before the data is filled in.
   */
  @BindViews({R.id.image_first, R.id.image_second, R.id.image_third}) List<View> imageViewsOrig;
  @BindViews({R.id.text_first, R.id.text_second, R.id.text_third}) List<View> textViewsOrig;

  /**
   * Four guidelines bound three row slots, with slot k between horizontals[k] and
   * horizontals[k+1]; resetConstraints depends on this order.
   */
  @BindViews({R.id.guide_horizontal_0, R.id.guide_horizontal_1, R.id.guide_horizontal_2,
      R.id.guide_horizontal_3}) List<Guideline> horizontals;

  /**
   * Working copies of the card lists that shrink as pairs are matched; a card's position in these
   * lists decides which row slot it is moved to.
   */
  List<View> imageViews;
  List<View> textViews;

  /**
   * Id of the last clip started by playAudio, which is either the instruction or a matched item's
   * voice; only that clip is stopped when the page is hidden.
   */
  private int playId;
  /**
   * Pending pick on each side, or null; a pair is checked only when both are set, and both are
   * cleared after every check.
   */
  View clickedImageView;
  View clickedTextView;

  /**
   * Kept per fragment instance and not reset in onViewCreated, so the instruction plays at most
   * once even if the view is rebuilt.
   */
  private boolean instructionPlayed;

  /**
   * Stores the bean and part id in the arguments bundle so they survive re-creation of the
   * fragment.
   */
  public static PracticeFragment4 newInstance(PracticeBeanNew dataBean, int partId) {
    Bundle args = new Bundle();
    args.putSerializable("EXTRA_DATA_BEAN", dataBean);
    args.putInt("EXTRA_PART_ID", partId);
    PracticeFragment4 fragment = new PracticeFragment4();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Right pairs made on the current view; reaching 3 ends the question.
   */
  private int selectRightCount;

  @OnClick({R.id.image_first, R.id.image_second, R.id.image_third}) public void onClickImageView(
      FrameLayout v) {
    // With no text pending, an image tap only changes the image pick: tapping the picked image
    // again drops it, and tapping another moves the pick to it.
    if (clickedTextView == null) {
      if (clickedImageView == v) {
        clickedImageView.setSelected(false);
        clickedImageView = null;
        return;
      }
      if (clickedImageView != null) clickedImageView.setSelected(false);
      clickedImageView = v;
      clickedImageView.setSelected(true);
    } else {
      // A text is already pending, so this tap completes the pair; the image is not marked
      // selected, since checkSelection clears or disables it straight away.
      clickedImageView = v;
      checkSelection();
    }
  }

  @OnClick({R.id.text_first, R.id.text_second, R.id.text_third}) public void onClickTextView(
      LinearLayout v) {
    // Mirror of onClickImageView with the sides swapped.
    if (clickedImageView == null) {
      if (clickedTextView == v) {
        clickedTextView.setSelected(false);
        clickedTextView = null;
        return;
      }
      if (clickedTextView != null) clickedTextView.setSelected(false);
      clickedTextView = v;
      clickedTextView.setSelected(true);
    } else {
      clickedTextView = v;
      checkSelection();
    }
  }

  private void checkSelection() {
    // Pairs by equal voice path, so two items that share a path also count as a match.
    if (!((String) clickedImageView.getTag()).equals(clickedTextView.getTag())) {
      cancelSelection(clickedImageView, clickedTextView);
    } else {
      confirmSelection(clickedImageView, clickedTextView);
    }
  }

  private void cancelSelection(View imageView, View textView) {
    viewModelExo.playSound(R.raw.select_error);
    clickedImageView = null;
    clickedTextView = null;
    imageView.setSelected(false);
    textView.setSelected(false);
  }

  private void confirmSelection(View imageView, View textView) {
    selectRightCount++;
    viewModelExo.playSound(R.raw.select_ok);
    // The voice path stored as the tag in onViewCreated is turned into a URL for the item's audio.
    String voiceUrl = NetUrl.getVideoUrl((String) imageView.getTag());
    playId = viewModelExo.playAudio(voiceUrl);
    // Fires once, on the third right pair.
    if (selectRightCount == 3) {
      viewModelData.recordWorkRight(dataBean, partId);
      activity.onAnsweredQuestionOfType(dataBean, 3500L);
    }
    // Disabled cards stop taking taps, and removing them from the working lists frees their row
    // slot for resetConstraints.
    imageView.setEnabled(false);
    textView.setEnabled(false);
    imageViews.remove(imageView);
    textViews.remove(textView);
    clickedImageView = null;
    clickedTextView = null;

    TransitionSet set = new TransitionSet().addTransition(new ChangeTransform())
        .addTransition(new ChangeBounds())
        .addTransition(new Fade());
    set.addListener(new TransitionListenerAdapter() {
      @Override public void onTransitionEnd(@NonNull Transition transition) {
        super.onTransitionEnd(transition);
        imageView.setVisibility(View.GONE);
      }
    });
    // beginDelayedTransition must come before the scale and constraint changes below so it
    // captures the start state and animates to the new one.
    TransitionManager.beginDelayedTransition(container, set);
    imageView.setScaleX(0);
    imageView.setScaleY(0);
    resetConstraints(textView);
  }

  /**
   * Packs the unmatched cards of each column into the bottom rows and puts the newly matched text
   * card in the row just above them. A card at position p in a list of size n gets index n - p and
   * the slot from horizontals[3 - index] to horizontals[4 - index], so with n = 2, p = 0 takes
   * slot 1 and p = 1 takes slot 2. The matched card takes slot 2 - n, which gives slots 0, 1 and 2
   * after the first, second and third match, stacking matched cards from the top in the order they
   * were made.
   */
  private void resetConstraints(View newTextView) {
    // refresh imageView constraint
    for (View v : imageViews) {
      int index = imageViews.size() - imageViews.indexOf(v);
      Guideline top = horizontals.get(horizontals.size() - index - 1);
      Guideline bottom = horizontals.get(horizontals.size() - index);
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) v.getLayoutParams();
      params.topToTop = top.getId();
      params.bottomToBottom = bottom.getId();
      v.setLayoutParams(params);
    }
    for (View v : textViews) {
      int index = textViews.size() - textViews.indexOf(v);
      Guideline top = horizontals.get(horizontals.size() - index - 1);
      Guideline bottom = horizontals.get(horizontals.size() - index);
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) v.getLayoutParams();
      params.topToTop = top.getId();
      params.bottomToBottom = bottom.getId();
      v.setLayoutParams(params);
    }

    // re-constraint textView
    Guideline top = horizontals.get(horizontals.size() - textViews.size() - 2);
    Guideline bottom = horizontals.get(horizontals.size() - textViews.size() - 1);
    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams) newTextView.getLayoutParams();
    // Constrained to the parent on both sides, so the card is centred across the full width.
    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = top.getId();
    params.bottomToBottom = bottom.getId();
    newTextView.setLayoutParams(params);
    LinearLayout newView = (LinearLayout) newTextView;
    // Child 1 is the Chinese line set in onViewCreated, made visible once the card is matched.
    newView.getChildAt(1).setVisibility(View.VISIBLE);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_practice_4, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A new view starts with all three pairs open, also when the pager makes it again.
    selectRightCount = 0;
    clickedImageView = null;
    clickedTextView = null;
    imageViews = new ArrayList<>();
    imageViews.addAll(imageViewsOrig);
    textViews = new ArrayList<>();
    textViews.addAll(textViewsOrig);
    // Only the text copy is shuffled, so item i goes to the i-th picture slot but to a random text
    // slot, which separates the pairs on screen.
    List<View> tmpImageViews = new ArrayList<>(imageViews);
    List<View> tmpTextViews = new ArrayList<>(textViews);
    Collections.shuffle(tmpTextViews);

    // The loop reads exactly three items, so the list must hold at least three.
    List<PracticeBean.DataBean.T4dataBean> list = dataBean.getT4dataBeans();

    for (int i = 0; i < 3; i++) {
      FrameLayout imageContainer = (FrameLayout) tmpImageViews.get(i);
      LinearLayout textContainer = (LinearLayout) tmpTextViews.get(i);
      PracticeBean.DataBean.T4dataBean bean = list.get(i);

      // Each text card holds the English line at child 0 and the Chinese line at child 1.
      TextView textTv = (TextView) textContainer.getChildAt(0);
      TextView typeZh = (TextView) textContainer.getChildAt(1);
      textTv.setText(bean.getEng());
      typeZh.setText(bean.getChn());

      ImageView imageView = (ImageView) imageContainer.getChildAt(0);

      Glide.with(imageView)
          .load(Uri.parse(NetUrl.getImageUrl(bean.getPic_path())))
          .placeholder(R.drawable.placeholder_gray_rounded_corners_12dp)
          .transition(DrawableTransitionOptions.withCrossFade())
          .transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.main_12dp)))
          .into(imageView);

      // the voice path is the key that pairs an image with its text
      imageContainer.setTag(bean.getVoice());
      textContainer.setTag(bean.getVoice());
    }
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      if (viewModelExo != null) {
        // The null check skips stopping while the view model is not yet set.
        viewModelExo.stopAudio(playId);
      }
    }
    // Playing needs both visible and resumed; onResume covers the case where the hint arrives
    // before the fragment resumes.
    if (isVisibleToUser && isResumed()) {
      maybePlayInstruction();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (getUserVisibleHint()) {
      maybePlayInstruction();
    }
  }

  private void maybePlayInstruction() {
    if (instructionPlayed) return;
    instructionPlayed = true;
    // Only the first question of its type plays the title voice, though the flag is set for every
    // question.
    if (dataBean.positionInType == 0) {
      playId = viewModelExo.playAudio(NetUrl.getVideoUrl(dataBean.getTitleVoice()));
    }
  }
}

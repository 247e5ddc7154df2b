/*
 * Shows a vertical list of lessons, each row holding a horizontally paging list of word cards,
 * with an optional loading row at the end while more lessons load. Each outer row builds its own
 * WordLessonAdapter, and all rows share one pool of card views. When a row is recycled, its inner
 * list's first visible card is saved under its lesson and restored on the next bind. Playback is a
 * single (row, col) pair shared by every row: tapping a card's button sets or clears it and calls
 * the OnClickPlayListener, and onPlayEnd clears it. updateLastPlayPosition redraws whichever card
 * was playing before.
 */
package com.alretra.alretra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.WordCard;
import com.alretra.alretra.bean.WordsByLesson;
import com.alretra.alretra.manager.ExoPlayerManager;
import com.alretra.alretra.utiles.NetUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExoPlayerManager.OnPlayEndListener {
	private OnClickPlayListener onClickPlayListener;
	private List<WordsByLesson> lessons = new ArrayList<>();
	private RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
	private RecyclerView mainRecyclerView;
	/**
	 * Keyed by lesson object through its equals and hashCode, so a saved offset follows the lesson
	 * even if it later binds at a different adapter position.
	 */
	private Map<WordsByLesson, Integer> scrollPositions = new HashMap<>();
	private RequestManager requestManager;
	private boolean isLoading;
	/**
	 * Both are -1 when nothing plays; row is the outer list position and col is the card's
	 * position inside that row.
	 */
	private int currentPlayRow = -1;
	private int currentPlayCol = -1;


	public interface OnClickPlayListener {
		void onClickPlay(WordCard wordCard);

		void onClickStop();
	}

	public void setOnClickPlayListener(OnClickPlayListener onClickPlayListener) {
		this.onClickPlayListener = onClickPlayListener;
	}

	public WordBookAdapter(RecyclerView mainRecyclerView, RequestManager requestManager) {
		this.mainRecyclerView = mainRecyclerView;
		this.requestManager = requestManager;
	}

	// 刷新
	public void setLessons(List<WordsByLesson> lessons) {
		// A null list becomes empty, so getItemCount and bind never see null. Saved offsets are
		// dropped because they belonged to the old lessons.
		this.lessons = lessons == null ? new ArrayList<>() : lessons;
		scrollPositions.clear();
		notifyDataSetChanged();

		// Resetting after notifyDataSetChanged still takes effect, because the rows rebind on the
		// next layout pass and see -1.
		currentPlayRow = -1;
		currentPlayCol = -1;
	}

	// 添加Lesson
	public void addLessons(List<WordsByLesson> newLessons) {
		// newLessons must not be null. Clearing isLoading also removes the loading row from
		// getItemCount.
		lessons.addAll(newLessons);
		isLoading = false;
		notifyDataSetChanged();
	}

	@Override
	public void onPlayEnd(int lastPosition) {
		// Redraws the card that was playing, using the shared state rather than lastPosition, so
		// its button shows the play icon again once the state is cleared below.
		updateLastPlayPosition(currentPlayRow, currentPlayCol);
		currentPlayCol = -1;
		currentPlayRow = -1;
	}

	public void setLoading(boolean loading) {

		// Skipping repeated values keeps notifications in step with getItemCount. The loading row
		// sits at index lessons.size(); with 5 lessons it is inserted or removed at position 5.
		if (isLoading == loading) {
			return;
		}
		this.isLoading = loading;
		if (loading) {
			notifyItemInserted(lessons.size());
		} else {
			notifyItemRemoved(lessons.size());
		}
	}

	@Override
	public int getItemViewType(int position) {

		// Any position past the last lesson is the loading row.
		if (position >= 0 && position < lessons.size()) {
			return R.layout.word_book_list;
		} else {
			return R.layout.list_item_loading;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// View types are layout ids, so the type also names the layout to inflate.
		if (viewType == R.layout.word_book_list) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.word_book_list, parent, false);
			return new WordBookViewHolder(view);
		} else {
			return new LoadingViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_loading, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof WordBookViewHolder) {

			((WordBookViewHolder) holder).bind(lessons.get(position));
		}
	}

	@Override
	public int getItemCount() {

		return lessons.size() + (isLoading ? 1 : 0);
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		if (holder instanceof WordBookViewHolder) {
			int adapterPosition = holder.getAdapterPosition();
			if (adapterPosition != RecyclerView.NO_POSITION) {
				// The holder is still bound here, so its position maps to the lesson whose inner
				// scroll offset is saved.
				LinearLayoutManager lm = (LinearLayoutManager) ((WordBookViewHolder) holder).recyclerView.getLayoutManager();
				if (lm != null) {
					scrollPositions.put(lessons.get(adapterPosition), lm.findFirstVisibleItemPosition());
				}
			}

		}
		super.onViewRecycled(holder);
	}

	private void updateLastPlayPosition(int row, int col) {
		RecyclerView.Adapter<?> adapter = mainRecyclerView.getAdapter();
		RecyclerView.LayoutManager layoutManager = mainRecyclerView.getLayoutManager();
		// The bound check uses the full count, which includes the loading row.
		if (adapter == null || layoutManager == null || row < 0 || row >= adapter.getItemCount()) {
			// 条件不满足，直接结束
			return;
		}
		// findViewByPosition returns null for rows that are not laid out. Notifying the whole row
		// makes bind redraw its icons from the current state when it appears again.
		View view = layoutManager.findViewByPosition(row);
		// 可能滚动后不可见，找不到View，通知Adapter刷新
		if (view == null) {
			adapter.notifyItemChanged(row);
			return;
		}

		// Relies on the tag that WordBookViewHolder's constructor sets on its item view.
		WordBookViewHolder wordBookViewHolder = (WordBookViewHolder) view.getTag();
		// 获取内层 RecyclerView 的适配器并通知其刷新

		RecyclerView.Adapter<?> innerAdapter = wordBookViewHolder.recyclerView.getAdapter();
		if (innerAdapter != null) {
			// Rebinding the card re-runs WordViewHolder.bind, which picks the icon from
			// currentPlayRow and currentPlayCol as they are when the rebind happens.
			innerAdapter.notifyItemChanged(col);
		}

	}

	class WordBookViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		RecyclerView recyclerView;
		WordLessonAdapter adapter;

		public WordBookViewHolder(View itemView) {
			super(itemView);
			itemView.setTag(this);
			titleView = itemView.findViewById(R.id.tv_lesson_title);
			recyclerView = itemView.findViewById(R.id.horizontal_recycler_view);
			// 设置水平滑动的LayoutManager
			LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
			recyclerView.setLayoutManager(layoutManager);

			// The shared pool lets card views that scrolled out of one row be reused by another
			// row.
			recyclerView.setRecycledViewPool(sharedPool);

			// 禁用默认动画，防止刷新时的闪动
			SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
			if (animator != null) {
				animator.setSupportsChangeAnimations(false);
			}

			// 添加 SnapHelper，实现逐个卡片滑动停止
			PagerSnapHelper snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(recyclerView);

			adapter = new WordLessonAdapter();
			recyclerView.setAdapter(adapter);

		}

		public void bind(WordsByLesson lesson) {

			titleView.setText(lesson.getLevelUnitLesson());
			// The outer position is passed as row, so each card can compare itself against
			// currentPlayRow.
			adapter.setWordCardList(lesson.getWordCard(), getAdapterPosition());
			if (scrollPositions.containsKey(lesson)) {
				Integer position = scrollPositions.get(lesson);
				if (position != null) {
					recyclerView.scrollToPosition(position);
				}
			} else {
				// A recycled row starts a lesson without a saved offset at its first card.
				recyclerView.scrollToPosition(0);
			}

		}

	}

	class WordLessonAdapter extends RecyclerView.Adapter<WordLessonAdapter.WordViewHolder> {
		List<WordCard> wordCardList = new ArrayList<>();
		private int row;

		/**
		 * Replaces the list reference rather than copying it, and stores the row used in
		 * play-state checks.
		 */
		public void setWordCardList(List<WordCard> cards, int row) {

			this.wordCardList = cards;
			this.row = row;
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public WordLessonAdapter.WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new WordLessonAdapter.WordViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.word_card, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull WordLessonAdapter.WordViewHolder holder, int position) {
			holder.bind(wordCardList.get(position));
		}

		@Override
		public int getItemCount() {
			return wordCardList.size();
		}

		class WordViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.image_view)
			ImageView imageView;
			@BindView(R.id.tv_english)
			TextView englishView;
			@BindView(R.id.tv_chinese)
			TextView chineseView;
			@BindView(R.id.btn_play_word)
			ImageView playWordButton;

			private WordCard currentWordCard;

			public WordViewHolder(@NonNull View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			@OnClick(R.id.btn_play_word)
			public void onClick(View view) {
				// Ignores holders that are mid-layout (NO_POSITION) or have not been bound yet, so
				// the state is never set to an invalid column.
				if (view.getId() != R.id.btn_play_word
						|| onClickPlayListener == null
						|| getAdapterPosition() == RecyclerView.NO_POSITION
						|| currentWordCard == null) {
					return;
				}
				// For example, tapping card 2 in row 3 while (3, 2) plays stops playback and
				// clears the state. Any other tap starts that card.
				boolean isCurrentItem = (currentPlayRow == row && currentPlayCol == getAdapterPosition());
				if (isCurrentItem) {

					playWordButton.setImageResource(R.mipmap.ic_word_play);

					onClickPlayListener.onClickStop();

					currentPlayRow = -1;
					currentPlayCol = -1;

				} else {
					// Called before the state changes, but the rebind it triggers runs later, so
					// the old card sees the new pair and shows the play icon.
					updateLastPlayPosition(currentPlayRow, currentPlayCol);
					currentPlayRow = row;
					currentPlayCol = getAdapterPosition();

					playWordButton.setImageResource(R.mipmap.ic_word_pause);

					onClickPlayListener.onClickPlay(currentWordCard);

				}

			}


			public void bind(WordCard wordCard) {
				this.currentWordCard = wordCard;
				// The placeholder stays visible until the image URL built from the card's picture
				// path has loaded.
				requestManager.load(NetUrl.getImageUrl(wordCard.getPicPath()))
						.placeholder(R.drawable.placeholder_gray)
						// 使用淡入效果
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(imageView);
				englishView.setText(wordCard.getEngWord());
				chineseView.setText(wordCard.getChnWord());
				// Holders are reused, so both icons must be set explicitly. Otherwise a recycled
				// holder could keep a pause icon from a card it showed earlier.
				boolean isCurrentPlay = (currentPlayRow == row && currentPlayCol == getAdapterPosition());
				if (isCurrentPlay) {
					playWordButton.setImageResource(R.mipmap.ic_word_pause);
				} else {
					playWordButton.setImageResource(R.mipmap.ic_word_play);
				}
			}
		}

	}

	/**
	 * The loading row has no data, so onBindViewHolder leaves it untouched.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {

		public LoadingViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}

}

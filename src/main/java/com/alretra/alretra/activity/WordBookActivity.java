/*
 * Fills a list of word cards grouped by lesson, fetching pages of PAGE_SIZE lessons from wordBook:
 * the first page on open, then each later one when the list can no longer scroll down. page,
 * isLoading and hasMore together keep at most one request in flight and stop paging after a short
 * page. The adapter receives the player's events, and this activity receives the adapter's play
 * and stop taps and forwards them to ExoPlayerManager. The player also follows the activity's
 * resume and pause.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alretra.alretra.R;
import com.alretra.alretra.adapter.WordBookAdapter;
import com.alretra.alretra.bean.WordCard;
import com.alretra.alretra.bean.WordsByLesson;
import com.alretra.alretra.manager.ExoPlayerManager;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.WordBookViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Word book: lessons of word cards loaded page by page (a loading footer while the next page
 * comes), a card's voice played through ExoPlayerManager.
 */
public class WordBookActivity extends BaseActivity implements WordBookAdapter.OnClickPlayListener {

    /**
     * Lessons per page; a reply with fewer than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private WordBookAdapter adapter;
    private ExoPlayerManager playerManager;
    /**
     * Last page received, counted from 1; it is 0 until the first page arrives and does not change
     * on a failed load.
     */
    private int page;
    private boolean isLoading;
    private boolean hasMore = true;

    @Override
    public View initView() {
        return View.inflate(this, R.layout.activity_word_book, null);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_word_book_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ViewModelProviders.of(this).get(WordBookViewModel.class).logOpenWordBook();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordBookAdapter(recyclerView, Glide.with(this));
        adapter.setOnClickPlayListener(this);
        recyclerView.setAdapter(adapter);
        playerManager = new ExoPlayerManager(this);
        playerManager.setListener(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The next page is asked for once the list cannot scroll further down (also after a
                // layout, with dy 0, when a page does not fill the screen).
                if (!rv.canScrollVertically(1)) {
                    // Posted: the footer must not be inserted while the list is laying out.
                    rv.post(() -> loadPage());
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        // Repeated scroll callbacks land here while a request runs, and isLoading drops them.
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        int next = page + 1;
        if (next > 1) {
            // The footer is shown only for pages after the first.
            adapter.setLoading(true);
        }
        RetrofitSingleton.get().wordBook(next, PAGE_SIZE).enqueue(new Callback<Envelope<List<WordsByLesson>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<WordsByLesson>>> call, @NonNull Response<Envelope<List<WordsByLesson>>> response) {
                isLoading = false;
                Envelope<List<WordsByLesson>> envelope = response.body();
                if (response.isSuccessful() && envelope != null && envelope.isGood()) {
                    page = next;
                    // Example: a reply with 10 lessons means another page may exist; a reply with
                    // 7 means this was the last.
                    hasMore = envelope.data.size() >= PAGE_SIZE;
                    if (next == 1) {
                        // Page 1 replaces the list, and later pages append to it.
                        adapter.setLessons(envelope.data);
                    } else {
                        adapter.addLessons(envelope.data);
                    }
                } else {
                    // A refused reply or one without a body takes the same path as a network
                    // failure.
                    onFailure(call, new RuntimeException(envelope == null ? null : envelope.err));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<WordsByLesson>>> call, @NonNull Throwable t) {
                isLoading = false;
                // On failure the footer is removed and page stays where it was, so the next scroll
                // to the end retries the same page number.
                adapter.setLoading(false);
                ToastUtils.showToast(context, getString(R.string.msg_api_error));
            }
        });
    }

    @Override
    public void onClickPlay(WordCard wordCard) {
        // The voice path is turned into a full URL before playback.
        playerManager.play(NetUrl.getVideoUrl(wordCard.getVoicePath()));
    }

    @Override
    public void onClickStop() {
        playerManager.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerManager.onPause();
    }
}

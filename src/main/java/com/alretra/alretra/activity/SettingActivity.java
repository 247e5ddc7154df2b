/*
 * Shows the cache size and clears the cache on request, and runs an app-package download through
 * SettingViewModel. Two LiveData streams from that view model drive the screen: progressLiveData
 * moves the bar and the percent label, and downLoadLiveData carries the LOADING, SUCCESS or ERROR
 * outcome. Both are observed with this activity as owner. A finished download is handed to the
 * system package installer through a content URI.
 */
package com.alretra.alretra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.CacheUtil;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.viewmodel.SettingViewModel;
import com.alretra.alretra.viewmodel.Status;

import java.io.File;

/**
 * Settings: cache size and clearing; downloading the app package with its progress, then handing
 * it to the installer through the FileProvider.
 */
public class SettingActivity extends BaseActivity {

    private TextView tvCacheSize;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private SettingViewModel viewModel;

    @Override
    public View initView() {
        return View.inflate(this, R.layout.activity_setting, null);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_setting_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvCacheSize = findViewById(R.id.tv_cache_size);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_download);
        // The size is read once here and again only after a clear; it is not refreshed in between.
        tvCacheSize.setText(CacheUtil.getTotalCacheSize(this));
        findViewById(R.id.rl_clear_cache).setOnClickListener(v -> {
            CacheUtil.clearAllCache(this);
            tvCacheSize.setText(CacheUtil.getTotalCacheSize(this));
            ToastUtils.showToast(this, getString(R.string.profile_cache_cleared));
        });

        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        viewModel.progressLiveData.observe(this, percent -> {
            progressBar.setProgress(percent);
            // A progress event can arrive after the download ended; it then keeps the end label.
            Result<File> last = viewModel.downLoadLiveData.getValue();
            if (last != null && last.status == Status.LOADING) tvProgress.setText(percent + "%");
        });
        viewModel.downLoadLiveData.observe(this, this::onDownload);
        findViewById(R.id.rl_update).setOnClickListener(v -> {
            Result<File> last = viewModel.downLoadLiveData.getValue();
            // A press while the last result is LOADING is ignored, so this screen starts only one
            // download at a time.
            if (last == null || last.status != Status.LOADING) {
                viewModel.downloadApk(NetUrl.DownAppUrl);
            }
        });
    }

    private void onDownload(Result<File> result) {
        // The bar shows only while LOADING; SUCCESS and ERROR both hide it.
        progressBar.setVisibility(result.status == Status.LOADING ? View.VISIBLE : View.GONE);
        if (result.status == Status.SUCCESS) {
            tvProgress.setText(R.string.profile_download_done);
            install(result.value);
        } else if (result.status == Status.ERROR) {
            // The percent label is cleared on error so that no stale percentage stays beside the
            // error message.
            tvProgress.setText(null);
            ToastUtils.showToast(this, result.throwable.getLocalizedMessage());
        }
    }

    private void install(File apk) {
        // The authority string must match the FileProvider declared for the app, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.alretra.alretra.file.provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK lets it start in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

package com.alretra.alretra.activity;

/**
 * A BaseActivity that may go full screen through hideSystemBarsImmersive/showSystemBars.
 */
public abstract class MaybeFullScreenActivity extends BaseActivity {
}

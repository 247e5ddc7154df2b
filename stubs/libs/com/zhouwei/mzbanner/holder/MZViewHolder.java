// Stand-in for MZBannerView's page holder interface (com.zhouwei.mzbanner, not served).
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /** Makes the page's view. */
    View createView(Context context);

    /** Fills the page made by createView with the item at position. */
    void onBind(Context context, int position, T data);
}

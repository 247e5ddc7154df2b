/*
 * Lazily builds one shared Glide RequestOptions that center-crops, loads at high priority and
 * applies GlideCircleTransform.
 */
package com.alretra.alretra.utiles;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alretra.alretra.widget.GlideCircleTransform;

public  class GlideOptions {

    private static RequestOptions options;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized RequestOptions getCircleOptions() {
        if (options == null) {
            options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .transform(new GlideCircleTransform());
        }
        return options;
    }
}

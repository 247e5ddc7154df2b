package com.alretra.alretra.widget;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Avatar transformation: square-crops the centre of the picture and clips it to a circle (the
 * transform replaces centerCrop in the request options, so the crop must happen here).
 */
public class GlideCircleTransform extends CircleCrop {
}

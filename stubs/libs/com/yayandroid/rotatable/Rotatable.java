// Stand-in for the Rotatable library (com.yayandroid.rotatable, not served): turns a view with two
// faces round its X (direction 1) or Y (direction 2) axis; past each 90 degrees the other face shows.
package com.yayandroid.rotatable;

import android.animation.ObjectAnimator;
import android.view.View;

public class Rotatable {
    public static final int ROTATE_X = 1, ROTATE_Y = 2;

    private final View root, front, back;

    private Rotatable(Builder builder) {
        root = builder.root;
        front = root.findViewById(builder.frontId);
        back = root.findViewById(builder.backId);
        root.setCameraDistance(8000 * root.getResources().getDisplayMetrics().density);
        showFace(direction(builder.direction).get(root));
    }

    private static android.util.Property<View, Float> direction(int direction) {
        return direction == ROTATE_X ? View.ROTATION_X : View.ROTATION_Y;
    }

    /** Turns the root by degrees (negative: the other way) over durationMs. */
    public void rotate(int direction, float degrees, int durationMs) {
        android.util.Property<View, Float> axis = direction(direction);
        float from = axis.get(root);
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, axis, from, from + degrees).setDuration(durationMs);
        animator.addUpdateListener(a -> showFace((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** The front shows from -90 to 90 degrees, the back for the next half turn, and so on. */
    private void showFace(float angle) {
        boolean frontShown = ((int) Math.floor((Math.abs(angle) + 90) / 180)) % 2 == 0;
        if (front != null) front.setVisibility(frontShown ? View.VISIBLE : View.INVISIBLE);
        if (back != null) back.setVisibility(frontShown ? View.INVISIBLE : View.VISIBLE);
    }

    public static class Builder {
        private final View root;
        private int frontId, backId, direction = ROTATE_Y;

        public Builder(View root) { this.root = root; }

        public Builder sides(int frontId, int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * No touch listener is attached, so only rotate() turns the view; the library's build()
         * also lets a drag turn it.
         */
        public Rotatable build() { return new Rotatable(this); }
    }
}

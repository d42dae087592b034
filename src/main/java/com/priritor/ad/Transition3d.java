package com.priritor.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Flips an image view in 3D: the first half rotates the view out by 90 degrees,
 * then the bitmap is swapped in and the second half rotates it back into place.
 */
public class Transition3d {

    private static View eventView;
    // Need handles to all sent in Views so they can be modified as necessary before the animation runs
    static View flippingView;
    public enum AnimationDirection {
        RIGHT_LEFT,LEFT_RIGHT, TOP_BOTTOM,BOTTOM_TOP
    }
    /**
     * Starts only the first half, turning the view from 0 to plus or minus 90 degrees; the bitmap
     * is swapped in when that half ends and the second half is started from DisplayNextView.
     */
    private static void executeRotation(ImageView visibleView, Bitmap bitmap, AnimationDirection rotationType ) {

        // figure out the centre of the view, we will rotate around this point

        final float centerX = visibleView.getWidth() / 2.0f;
        final float centerY = visibleView.getHeight() / 2.0f;

        // The vertical directions pass a depth of 0 and an extra trailing flag, unlike the 310
        // depth used for left and right.
        Rotate3dAnimation rotation=null;
        switch (rotationType) {
            case RIGHT_LEFT:
                // Create a new 3D rotation with the supplied parameter
                // The animation listener is used to trigger the next animation
                rotation =
                        new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
                break;

            case LEFT_RIGHT:
                rotation =
                        new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f, true);
                break;

            case BOTTOM_TOP:
                rotation =
                        new Rotate3dAnimation(0, -90, centerX, centerY, 0.0f, true,true);
                break;
            case TOP_BOTTOM:
                rotation =
                        new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, true,true);
                break;
            default:
                rotation =
                        new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
        }

        // Together with the 500 ms second half, the full flip takes about one second.
        rotation.setDuration(500);
        // Keeps the view at 90 degrees, edge-on, until the second half starts, so the old image
        // does not flash back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(visibleView, bitmap, rotationType));

        visibleView.startAnimation(rotation);
    }

    /**
     * Disables the optional trigger view during the flip; it is re-enabled when the second half
     * starts, not when it ends.
     */
    public static void executeRotation(ImageView visibleView, Bitmap bitmap, AnimationDirection rotationType, View event) {

        // every time save the current Views so the UI doesn't go out of sync
        Transition3d.flippingView=visibleView;
        executeRotation(visibleView, bitmap, rotationType);
        eventView=event;
        if (eventView != null) {
            eventView.setEnabled(false);
        }
    }
    /**
     * Turns from out of sight, then shows to and turns it in; forward turns right to left, else
     * left to right. The optional event view is disabled meanwhile, as above.
     */
    public static void executeRotation(final View from, final View to, boolean forward, View event) {
        final AnimationDirection type = forward ? AnimationDirection.RIGHT_LEFT : AnimationDirection.LEFT_RIGHT;
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, forward ? 90 : -90, from.getWidth() / 2.0f,
                from.getHeight() / 2.0f, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                from.clearAnimation();
                from.setVisibility(View.GONE);
                to.post(new SwapViews(to, null, type));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        eventView = event;
        if (eventView != null) {
            eventView.setEnabled(false);
        }
        from.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private static final class DisplayNextView implements Animation.AnimationListener {
        private Bitmap bitmap;
        ImageView visibleView;
        /** Reference to type of rotation*/
        private AnimationDirection type;

        private DisplayNextView(ImageView visibleView, Bitmap bitmap, AnimationDirection type) {
            this.bitmap = bitmap;
            this.visibleView = visibleView;
            this.type = type;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted rather than run directly so the second half starts outside this animation
            // callback; the bitmap and visibility below are applied first, on this pass.
            visibleView.post(new SwapViews(visibleView, bitmap, type));
            visibleView.setImageBitmap(bitmap);
            // Hidden while edge-on so the new bitmap is not seen before the return half starts.
            visibleView.setVisibility(View.INVISIBLE);
            flippingView.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private static final class SwapViews implements Runnable {
        /** Reference to currently visible view. */
        View visibleView;
        private Bitmap bitmap;
        private AnimationDirection  curRotation;


        public SwapViews( View visibleView, Bitmap bitmap,AnimationDirection rote) {
            this.visibleView = visibleView;
            this.bitmap = bitmap;
            this.curRotation = rote;
        }

        /**
         * Leaves every field null; run() would fail on it.
         */
        public SwapViews(Bitmap bitmap) {
        }

        @Override
        public void run() {

            Rotate3dAnimation rotation=null;
            final float centerX = visibleView.getWidth() / 2.0f;
            final float centerY = visibleView.getHeight() / 2.0f;
            // Each second half starts from the opposite side of where the first half ended, e.g.
            // RIGHT_LEFT goes 0 to 90 and then -90 to 0, so the view keeps turning the same way.
            switch (curRotation) {
                case RIGHT_LEFT:
                    rotation =
                            new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
                    break;
                case LEFT_RIGHT:

                    rotation =
                            new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
                    break;
                case BOTTOM_TOP:
                    rotation =
                            new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false, true);
                    break;
                case TOP_BOTTOM:
                    rotation =
                            new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, false, true);
                    break;
                default:
                    rotation =
                            new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            }
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            visibleView.startAnimation(rotation);
            visibleView.setVisibility(View.VISIBLE);

            // Set after startAnimation; this still takes effect because the end callback fires on
            // a later frame.
            rotation.setAnimationListener(new AnimListener(visibleView,bitmap));

            if (eventView != null) {
                eventView.setEnabled(true);
            }
        }
    }
    static class AnimListener implements Animation.AnimationListener {
        View view;
        private Bitmap bitmap;
        public AnimListener(View view, Bitmap bitmap){
            this.view=view;
            this.bitmap=bitmap;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Drops the filled-after transform once the view is back at 0 degrees.
            view.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

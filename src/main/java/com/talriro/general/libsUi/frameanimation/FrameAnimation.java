package com.talriro.general.libsUi.frameanimation;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays drawable frames as the background of an ImageView, one every frameDuration ms, starting
 * as soon as it is made. A repeating animation loops until paused; a one-shot one stops on its
 * last frame and reports onAnimationEnd.
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView view;
    private int[] frames;
    private final int frameDuration;
    private final boolean repeat;
    private AnimationListener listener;
    private int index;
    private boolean pause;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showFrame();
        }
    };

    public FrameAnimation(ImageView view, int[] frames, int frameDuration, boolean repeat) {
        this.view = view;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.repeat = repeat;
        play();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Shows frame index, then schedules the next one. After the last frame a repeating animation
     * goes back to frame 0; a one-shot one ends once the last frame has had its time.
     */
    private void showFrame() {
        if (pause || view == null) {
            return;
        }
        if (index == frames.length) {
            if (!repeat) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            index = 0;
            if (listener != null) {
                listener.onAnimationRepeat();
            }
        } else if (index == 0 && listener != null) {
            listener.onAnimationStart();
        }
        view.setBackgroundResource(frames[index]);
        index++;
        handler.postDelayed(nextFrame, frameDuration);
    }

    private void play() {
        pause = false;
        index = 0;
        handler.removeCallbacks(nextFrame);
        // The first frame is shown on the next pass of the main loop, so the listener set right
        // after construction also hears onAnimationStart.
        handler.post(nextFrame);
    }

    public void pauseAnimation() {
        pause = true;
        handler.removeCallbacks(nextFrame);
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Plays again from the first frame.
     */
    public void restartAnimation() {
        play();
    }

    /**
     * Stops for good and lets go of the view and the frames.
     */
    public void release() {
        pauseAnimation();
        view = null;
        frames = null;
    }
}

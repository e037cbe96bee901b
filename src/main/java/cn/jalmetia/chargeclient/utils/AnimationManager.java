/*
 * Supplies translate animations that slide a bottom bar out of view or back in by its own height,
 * both lasting DURATION milliseconds. The singleton keeps no other state. Each call builds a fresh
 * Animation, so callers can attach their own listeners or fill settings without affecting each
 * other.
 */
package cn.jalmetia.chargeclient.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部栏的显示/隐藏动画
 */
public class AnimationManager {
    /**
     * 300 milliseconds for both directions.
     */
    private static final long DURATION = 300;

    private static AnimationManager instance;

    private AnimationManager() {
    }

    public static synchronized AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    /**
     * 底部栏向下滑出（隐藏）
     */
    public Animation getBottomBarHideAnimation() {
        // X stays fixed while Y moves from 0 to 1.0 of the view's own height, ending just below
        // its resting place. fillAfter is not set, so the view returns to its original position
        // after the animation unless the caller hides it.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * 底部栏向上滑入（显示）
     */
    public Animation getBottomBarShowAnimation() {
        // The reverse path: Y starts one full height below and ends at the view's resting
        // position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}

/*
 * Builds an AnimationSet that holds one entrance animation chosen by index. Index 0 slides the
 * view in from one full width to the left, 1 spins it a full turn with Rotate3DAnimation, 2 grows
 * it from nothing about its centre, and any other index fades it in.
 */
package common.log;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	public static AnimationSet createAnimation(View v, int index) {
		// Passing true makes the animations in the set share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = null;
		switch (index) {
		case 0:
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0);
			break;
		case 1:
			// The pivot comes from the view's current size, so a view that has not been laid out
			// yet gives width and height 0 and turns about its top-left corner.
			animation = new Rotate3DAnimation(0, 360, v.getWidth() / 2,
					v.getHeight() / 2, 1000, false);
			break;
		case 2:
			animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			break;
		default:
			animation = new AlphaAnimation(0, 1);
			break;
		}
		// Every variant runs for 2000 ms and does not hold its final frame.
		animation.setDuration(2000);
		animation.setFillAfter(false);
		animationSet.addAnimation(animation);
		return animationSet;
	}
}

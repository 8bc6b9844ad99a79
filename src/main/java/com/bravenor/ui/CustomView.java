package com.bravenor.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bravenor.common.display.DisplayUtils;

/**
 * Static helpers that animate a view's height, optionally moving a sibling's height by the
 * opposite amount.
 */
public class CustomView {	

    private static final String TAG = "CustomView";

    public interface AnimationEndListener{
        public void onAnimationEnd();
    }

    //expands the oldview to full screen height and takes complete ownership of the animation
    public static void expandToDisplayHeight(final View oldView){
        expandTo(oldView, DisplayUtils.displayHeight, 1);
    }

    //expands the oldview to new height and takes complete ownership of the animation
    public static void expandTo(final View oldView, final int new_height, final int speed){
        expandWithSibling(oldView, new_height, speed, null);
    }

    //expands the oldView to new height and adjusts the sibling height in such way that
    //the two changes are coordinated in a smooth way.
    public static void expandWithSibling(final View oldView, 
            final int new_height, final int speed, 
            final View sibling){
        expandAnimated(oldView, new_height, speed, sibling, null);
    }

    //expands the oldView to new height and adjusts the sibling similar to above
    //after the animation finishes also triggers a callback function
    public static void expandAnimated(final View oldView, 
            final int new_height, final int speed, 
            final View sibling, final CustomView.AnimationEndListener animationListener){
        // prepare the view
        int old_height = oldView.getMeasuredHeight();
        // Called after the old height is read, so the animation starts from the current size.
        oldView.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        oldView.setVisibility(View.VISIBLE);

        // animate the view's height
        Animation a = new Animation(){
            // Height delta over the whole run; negative if the target is smaller than the current
            // height.
            int vertical_space = new_height - old_height;
            int old_sibling_height = sibling != null ? sibling.getLayoutParams().height : 0;
            int prev_old_item_height = old_height;
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int new_item_height = old_height + (int) (vertical_space * interpolatedTime);
                oldView.getLayoutParams().height = new_item_height;
                if(sibling != null){
                    // The sibling changes by the item's step in the opposite direction, so their
                    // total height stays the same.
                    old_sibling_height = old_sibling_height + (prev_old_item_height - new_item_height); 
                    sibling.getLayoutParams().height = old_sibling_height;
                    prev_old_item_height = new_item_height;
                }
                oldView.requestLayout();
                // The listener fires only on the frame where interpolatedTime is exactly 1.
                if(interpolatedTime == 1)
                    if(animationListener!=null)
                        animationListener.onAnimationEnd();
            }

            @Override  
            public boolean willChangeBounds() { return true;}
        };

        // Duration in ms is the target height in dp times speed, e.g. 600px at density 2 and speed
        // 1 gives 300ms.
        a.setDuration((int) (new_height / oldView.getContext().getResources().getDisplayMetrics().density * speed));
        oldView.startAnimation(a);
    }

    //collapses the oldview to new height and takes complete ownership of the animation
    public static void collapseTo(final View oldView, final int new_height){
        collapseWithSibling(oldView, new_height, 1, null);
    }

    //collapsed the oldView to new height and adjusts the sibling height in such way that
    //the two changes are coordinated in a smooth way.
    public static void collapseWithSibling(final View oldView, 
            final int new_height, final int speed,
            final View sibling){
        collapseAnimated(oldView, new_height, speed, sibling, null);
    }

    //collapses the oldView to new height and adjusts the sibling similar to above
        //after the animation finishes also triggers a callback function
	    public static void collapseAnimated(final View oldView, 
	                        final int new_height, final int speed, 
	                        final View sibling, final CustomView.AnimationEndListener animationListener){
	        final int old_height = oldView.getMeasuredHeight();
	        // animate the view's height
	        Animation a = new Animation(){
	            int prev_old_item_height = old_height;
	            @Override
	            protected void applyTransformation(float interpolatedTime, Transformation t) {
	                int new_item_height = 0;
	                // Collapsing to zero hides the view on the last frame instead of setting its
	                // height to 0.
	                if (interpolatedTime == 1 && new_height == 0){
	                    new_item_height = 0;
	                    oldView.setVisibility(View.GONE);
	                }
	                else{
	                    int vertical_space = old_height - new_height;
	                    new_item_height = old_height - (int) (vertical_space * interpolatedTime);
	                    oldView.getLayoutParams().height = new_item_height;
	                }
	                if(sibling != null){
	                    int old_sibling_height = sibling.getLayoutParams().height;
	                    old_sibling_height = old_sibling_height + (prev_old_item_height - new_item_height);
	                    sibling.getLayoutParams().height = old_sibling_height;
	                    prev_old_item_height = new_item_height;
	                }
	                oldView.requestLayout();
	                if(interpolatedTime == 1)
	                    if(animationListener!=null)
	                        animationListener.onAnimationEnd();
	            }
	
	            @Override  
	            public boolean willChangeBounds() { return true;}
	        };
	
	        // Duration comes from the starting height, so a view already at height 0 animates with
	        // a duration of 0.
	        a.setDuration((int) (old_height / oldView.getContext().getResources().getDisplayMetrics().density * speed));
	        oldView.startAnimation(a);
	    }
	
	}

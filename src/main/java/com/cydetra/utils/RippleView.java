/*
 * Draws a translucent circle that grows from the touch point until it covers the whole view,
 * painted over the children in dispatchDraw. onTouchEvent records where the finger went down.
 * performClick runs the click listeners first and then starts the ripple, and the animator's
 * update listener feeds radius and redraws on each frame. When the animation ends the state is
 * reset and the completion listener fires, so work that should follow the effect belongs there.
 */
package com.cydetra.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that plays a short ripple when tapped and tells its OnRippleCompleteListener when the
 * ripple has ended. Click listeners are called at once, as on any view.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    /**
     * Ripple length in milliseconds.
     */
    private static final int DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * x below 0 means no touch point is recorded; radius 0 means nothing is drawn.
     */
    private float x = -1, y = -1, radius;
    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // View.onTouchEvent only turns a tap into performClick when the view is clickable, so this
        // makes the ripple play even without a click listener.
        setClickable(true);
        paint.setColor(0x40808080);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down point is kept; super still does the press and click handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A tap while the ripple is still running does not start a second one.
        if (animator == null || !animator.isRunning()) {
            ripple();
        }
        return handled;
    }

    private void ripple() {
        // No touch point, as when performClick is called from code, so the ripple starts at the
        // centre.
        if (x < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        // The end radius is the view's diagonal, so from any start point inside the view the
        // circle covers it all; a 300 by 400 view ends at 500.
        animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            radius = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                // Clearing the point makes the next ripple use a fresh touch or the centre.
                x = -1;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Between ripples radius is 0, so nothing is painted; drawing after super puts the circle
        // over the children.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}

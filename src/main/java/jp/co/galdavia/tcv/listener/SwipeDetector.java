/*
 * Watches a touch gesture on a view and sorts it into a horizontal or vertical swipe once the
 * finger has moved past a minimum distance from where it went down. onTouch records the down point
 * and updates the verdict on each move. Callers then read the verdict through swipeDetected and
 * getAction. The verdict stays until the next down resets it to None.
 */
package jp.co.galdavia.tcv.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import jp.co.galdavia.tcv.R;

public class SwipeDetector implements View.OnTouchListener {


    public static enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private int verticalMinDistance;
    private int horizontalMinDistance;

    /**
     * The down values come from ACTION_DOWN; the up values are the latest move position, not a
     * finger lift.
     */
    private float downX, downY, upX, upY;

    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    /**
     * Both thresholds are read from resources as pixel values and truncated to int.
     */
    public SwipeDetector(Context context) {
        verticalMinDistance = (int)(context.getResources().getDimension(R.dimen.swipe_horizontal_min_distance));
        horizontalMinDistance = (int)(context.getResources().getDimension(R.dimen.swipe_horizontal_min_distance));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        // Other actions, such as up or cancel, return false and leave the verdict unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                upY = event.getY();

                // Each delta is the down position minus the current one, so a move right or down
                // gives a negative value. For example, down x 100 and current x 300 give -200,
                // which becomes LR with a threshold of 50. Horizontal is checked first and wins
                // over vertical. A move under both thresholds keeps the earlier verdict.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                // the move is consumed unless a vertical swipe is detected
                result = true;
                // horizontal swipe detection
                if (Math.abs(deltaX) > horizontalMinDistance) {
                    // left or right
                    if (deltaX < 0) {
                        mSwipeDetected = Action.LR;
                    } else
                    if (deltaX > 0) {
                        mSwipeDetected = Action.RL;
                    }
                } else
                    // vertical swipe detection
                    if (Math.abs(deltaY) > verticalMinDistance) {
                        // top or down
                        if (deltaY < 0) {
                            mSwipeDetected = Action.TB;
                            // Returning false leaves a vertical move unconsumed, so the view's own
                            // touch handling still receives it.
                            result = false;
                        } else
                        if (deltaY > 0) {
                            mSwipeDetected = Action.BT;
                            result = false;
                        }
                    }
                break;
            }
        }
        return result;
    }

}

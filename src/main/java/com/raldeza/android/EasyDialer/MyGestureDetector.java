package com.raldeza.android.EasyDialer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Detects horizontal swipes and only shows a toast; both callbacks return false, so no event is
 * consumed.
 */
class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	
	/**
	 * Thresholds in pixels: at least 120 px horizontally, and more than 250 px of vertical drift
	 * rejects the gesture.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	private Context _context;

	public MyGestureDetector(Context context) {
		_context = context;
		
		Toast.makeText(_context, "Penis swipe", Toast.LENGTH_SHORT).show();
	}

	// The onScroll method detects pan left or right, same as a simple swipe
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The speed test compares distanceX, the step since the previous scroll event, against
		// 200. A 150 px drag passes only if one step exceeds 200 px. Any exception drops the
		// gesture.
		try {
			

			// Verify that the movement is horizontal
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// Check the speed & distance of the swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(distanceX) > SWIPE_THRESHOLD_VELOCITY) {
				// Swipe to left after verification
				Toast.makeText(_context, "Left Swipe", Toast.LENGTH_SHORT).show();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(distanceX) > SWIPE_THRESHOLD_VELOCITY) {
				// Swipe to right after verification
				Toast.makeText(_context, "Right Swipe", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
		}

		return false;
	}

	// The onFling method detects a linear motion then lifting up ala flipping through a magazine
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Like onScroll, but here 200 is compared with the fling velocity in pixels per second.
		try {
			

			// Verify that the movement is horizontal
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// Check the speed & distance & velocity of the swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Swipe to left after verification
				Toast.makeText(_context, "Left Swipe", Toast.LENGTH_SHORT).show();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Swipe to right after verification
				Toast.makeText(_context, "Right Swipe", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
		}

		return false;
	}

}

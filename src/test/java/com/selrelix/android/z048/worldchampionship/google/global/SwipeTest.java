/*
 * Feeds MotionEvent sequences built by gesture into an OnSwipeTouchListener subclass that records
 * each swipe's direction. The tests check the four directions, a short move that counts only when
 * fast, and that one gesture's swipe doesn't carry into the next.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touch gestures become swipes. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

	/**
	 * Counts gestures, so each gesture gets its own down time.
	 */
	private int gestures;
	private final List<String> swipes = new ArrayList<String>();
	private final View view = new View(RuntimeEnvironment.getApplication());
	private final OnSwipeTouchListener listener = new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
		@Override
		public void onSwipeRight() {
			swipes.add("right");
		}

		@Override
		public void onSwipeLeft() {
			swipes.add("left");
		}

		@Override
		public void onSwipeTop() {
			swipes.add("top");
		}

		@Override
		public void onSwipeBottom() {
			swipes.add("bottom");
		}
	};

	/** A gesture from (x, y): each further point is {dx, dy, ms since the touch began}; the last one lifts. */
	private void gesture(float x, float y, float[]... points) {
		// For example, the third gesture's events start at 3000 ms, so gestures never share
		// timestamps.
		long down = 1000 * ++gestures;
		listener.onTouch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < points.length; i++) {
			// Every point is a move except the last, which lifts.
			int action = i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			listener.onTouch(view, MotionEvent.obtain(down, down + (long) points[i][2], action,
					x + points[i][0], y + points[i][1], 0));
		}
	}

	@Test
	public void scrollsPastTheThresholdSwipeInTheirDirection() {
		gesture(100, 100, new float[] { 60, 5, 100 }, new float[] { 60, 5, 400 });
		gesture(100, 100, new float[] { -60, 5, 100 }, new float[] { -60, 5, 400 });
		// Starts at y 200 so the upward 60 px move keeps a positive coordinate.
		gesture(100, 200, new float[] { 5, -60, 100 }, new float[] { 5, -60, 400 });
		gesture(100, 100, new float[] { 5, 60, 100 }, new float[] { 5, 60, 400 });
		assertEquals("[right, left, top, bottom]", swipes.toString());
	}

	@Test
	public void shortScrollCompletesOnlyWithAFastFling() {
		// 18 px is past the touch slop (16 px here) but under the 20 px threshold
		gesture(100, 100, new float[] { 18, 0, 50 }, new float[] { 24, 0, 80 });
		assertEquals("[]", swipes.toString());
		// 26 px in 16 ms is about 1600 px/s, a fast fling, so this shorter move completes as left.
		gesture(100, 100, new float[] { -18, 0, 10 }, new float[] { -26, 0, 16 });
		assertEquals("[left]", swipes.toString());
	}

	@Test
	public void aSwipeHeldStillUntilItLiftsLeavesTheNextGestureItsOwn() {
		// held still before lifting, so no fling ends it
		gesture(100, 100, new float[] { 60, 5, 100 }, new float[] { 60, 5, 300 }, new float[] { 60, 5, 500 },
				new float[] { 60, 5, 700 });
		// Still gives its own left after the held right swipe.
		gesture(100, 100, new float[] { -60, 5, 100 }, new float[] { -60, 5, 400 });
		assertEquals("[right, left]", swipes.toString());
	}
}

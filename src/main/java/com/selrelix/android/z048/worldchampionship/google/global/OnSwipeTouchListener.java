/*
 * Turns touch events into at most one of four swipe callbacks per gesture; subclasses override the
 * callbacks, which are empty here. onTouch feeds every event to a GestureDetector, whose inner
 * listener decides from the first onScroll of a gesture, or from onFling when no scroll came
 * first. A first scroll too short to count records its direction in the ignored flags, and a
 * following fling fires that direction only if it is fast enough. onDown and onFling reset those
 * flags and the isScrollValid gate.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;
	public boolean hasSwipedOn = false;
	/**
	 * True until the first onScroll of a gesture; while false, later scrolls are skipped and
	 * onFling relies only on the stored direction and the velocity.
	 */
	public boolean isScrollValid = true;
	/**
	 * At most one of these four is true at a time: the direction of a first scroll that was too
	 * short, waiting for a fling.
	 */
	private boolean isLeftSwipeIgnored = false;
	private boolean isRightSwipeIgnored = false;
	private boolean isTopSwipeIgnored = false;
	private boolean isBottomSwipeIgnored = false;
	public OnSwipeTouchListener(Context ctx) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Distances are in pixels from the down event, and horizontal moves must exceed 20 while
		 * the vertical checks use a literal 10; velocities are in pixels per second as
		 * GestureDetector reports them.
		 */
		private static final int SWIPE_THRESHOLD = 20;
		private static final int SWIPE_VELOCITY_THRESHOLD = 500;

	

		@Override
		public boolean onDown(MotionEvent e) {
			// A new gesture: its first scroll is evaluated, and no direction is kept from an
			// earlier gesture that ended without a fling.
			isScrollValid = true;
			isRightSwipeIgnored = false;
			isLeftSwipeIgnored = false;
			isTopSwipeIgnored = false;
			isBottomSwipeIgnored = false;
			return false;
		}

		@Override
		public boolean onScroll(final MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			hasSwipedOn = false;
			if (isScrollValid) {
				// Only the first scroll event of a gesture is evaluated;
				// onDown and onFling enable scrolling again.
				isScrollValid = false;
				try {

					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					Log.d("diffx", "scroll diffx : " + Math.abs(diffX)
							+ " diffy :" + Math.abs(diffY));
					// Ties go vertical. Example: diffX = 15 and diffY = -4 count as horizontal,
					// and since 15 is not above 20 only isRightSwipeIgnored is set; a later fling
					// with |velocityX| above 500 then fires onSwipeRight.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD) {
							if (diffX > 0) {
								onSwipeRight();
							} else {
								onSwipeLeft();
							}
						} else {
							// Too short: remember the direction so a fast fling can still complete it
							if (diffX > 0) {
								isRightSwipeIgnored = true;
								isLeftSwipeIgnored = false;
								isTopSwipeIgnored = false;
								isBottomSwipeIgnored = false;
							} else {
								isRightSwipeIgnored = false;
								isLeftSwipeIgnored = true;
								isTopSwipeIgnored = false;
								isBottomSwipeIgnored = false;
							}
						}
					} else {
						// Vertical moves count once past 10 pixels, and a positive diffY means
						// downward because screen y grows downward.
						if (Math.abs(diffY) > 10) {
							if (diffY > 0) {
								onSwipeBottom();
							} else {
								onSwipeTop();
							}
						}

						else {
							if (diffY > 0) {
								isRightSwipeIgnored = false;
								isLeftSwipeIgnored = false;
								isTopSwipeIgnored = false;
								isBottomSwipeIgnored = true;
							} else {
								isRightSwipeIgnored = false;
								isLeftSwipeIgnored = false;
								isTopSwipeIgnored = true;
								isBottomSwipeIgnored = false;
							}

						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// No scroll was evaluated in this gesture, so the fling repeats the onScroll distance
			// test and ignores velocity.
			if (isScrollValid) {
				hasSwipedOn = false;
				try {

					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();

					Log.d("diffx", "diffx : " + Math.abs(diffX) + " diffy :"
							+ Math.abs(diffY));
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD) {
							if (diffX > 0) {
								onSwipeRight();
							} else {
								onSwipeLeft();
							}
						} else {
							Log.d("swipe", "RL ignored");
						}
					} else {
						if (Math.abs(diffY) > 10) {
							if (diffY > 0) {
								onSwipeBottom();
							} else {
								onSwipeTop();
							}
						} else {
							Log.d("swipe", "TB ignored");
						}
					}
					isRightSwipeIgnored = false;
					isLeftSwipeIgnored = false;
					isTopSwipeIgnored = false;
					isBottomSwipeIgnored = false;

				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					isScrollValid = true;
				}
				return false;
			} else {
				Log.d("asd", "isScrollValid : false");

				Log.d("velocity", "velocityX : " + velocityX + "  velocityY : "
						+ velocityY);
				// A scroll has already run, so only a stored short direction can fire, checked on
				// its own velocity axis; a gesture that already swiped in onScroll fires nothing
				// more.
				try {
					if (isRightSwipeIgnored) {
						if (Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							onSwipeRight();
						}
					} else if (isLeftSwipeIgnored) {
						if (Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							onSwipeLeft();
						}
					} else if (isTopSwipeIgnored) {
						if (Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
							onSwipeTop();
						}
					} else if (isBottomSwipeIgnored) {
						if (Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
							onSwipeBottom();
						}
					}
					isRightSwipeIgnored = false;
					isLeftSwipeIgnored = false;
					isTopSwipeIgnored = false;
					isBottomSwipeIgnored = false;

				} catch (Exception exception) {
					exception.printStackTrace();
				}
				isScrollValid = true;
				Log.d("onfliing", "onfliing");

			}
			return false;
		}
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}

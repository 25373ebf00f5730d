package com.normevel.application;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pager that shows one of its child views at a time, full size. A horizontal swipe of a quarter
 * of its width moves to the next page (right to left) or the previous one (left to right).
 * addPagerControl() adds a "2 / 3" line at the bottom that tells which page shows.
 */
public class HorizontalPagerWithPageControl extends FrameLayout {
	/**
	 * Index among the pages; the page control is not counted.
	 */
	private int mCurrentScreen = 0;
	private TextView mPageControl;
	private float mDownX;
	private final int mTouchSlop;

	public HorizontalPagerWithPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addPagerControl() {
		mPageControl = new TextView(getContext());
		addView(mPageControl, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Each new child is hidden unless it is the current page, and the "n / m" text is
		// recounted.
		showScreen();
	}

	// Shows the current page only, and its number on the page control.
	private void showScreen() {
		int pages = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The page control is skipped, so it stays visible and is not counted as a page.
			if (child != mPageControl) {
				child.setVisibility(pages == mCurrentScreen ? View.VISIBLE : View.GONE);
				pages++;
			}
		}
		if (mPageControl != null)
			mPageControl.setText((mCurrentScreen + 1) + " / " + pages);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down position is kept here too, since a child that takes the down keeps onTouchEvent
		// from seeing it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = ev.getX();
		// Takes the gesture from the page once it moves sideways.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// A quarter of the width, but never below the touch slop. For example, 480 px wide
			// needs a 120 px swipe.
			int threshold = Math.max(getWidth() / 4, mTouchSlop);
			int pages = getChildCount() - (mPageControl == null ? 0 : 1);
			// A left swipe moves on and a right swipe goes back. At the last or first page nothing
			// moves.
			if (dx < -threshold && mCurrentScreen < pages - 1)
				mCurrentScreen++;
			else if (dx > threshold && mCurrentScreen > 0)
				mCurrentScreen--;
			showScreen();
			break;
		}
		// Returns true so the rest of the gesture, up to ACTION_UP, comes here.
		return true;
	}
}

package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu, written from its callers in this app. The
 * menu (behind) view and the content (above) view share one FrameLayout: while the menu shows,
 * the content is hidden; showContent hides the menu and shows the content again. There is no
 * dragging, so the touch mode, shadow, offset and fade only keep their values.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind);
		mAbove = new FrameLayout(context);
		addView(mAbove);
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v);
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v);
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setVisibility(View.INVISIBLE);
	}

	public void showContent() {
		mBehind.setVisibility(View.GONE);
		mAbove.setVisibility(View.VISIBLE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}
}

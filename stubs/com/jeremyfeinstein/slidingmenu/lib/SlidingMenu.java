// Replacement for the sliding menu library, which no registry serves: a layer laid over the
// activity's content that shows the menu layout on one side, with a shadow at its edge and the
// content faded behind it. showMenu, toggle and a tap on the faded content show and hide it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private int behindOffset;
	private final View shadow;
	private final FrameLayout behind;

	public SlidingMenu(Context context) {
		super(context);
		shadow = new View(context);
		behind = new FrameLayout(context);
		behind.setClickable(true);
		addView(shadow);
		addView(behind);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchModeAbove == TOUCHMODE_FULLSCREEN)
					showContent();
			}
		});
		layoutMenu();
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	/**
	 * Here the mode only decides whether a tap on the faded layer closes the menu; the library has
	 * no such tap rule tied to it and instead uses the mode for where a swipe can drag the menu
	 * open, and this stub has no dragging at all.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	/** The content behind an open menu is darkened by this share, 0 to 1. */
	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity
				.getWindow().getDecorView() : activity.findViewById(android.R.id.content));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * The menu appears at once with no slide, unlike the library, which animates the content
	 * aside.
	 */
	public void showMenu() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	/** The menu takes all but behindOffset of the width, on its side; the shadow lines its inner edge. */
	private void layoutMenu() {
		LayoutParams menu = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LayoutParams edge = new LayoutParams(shadowWidth,
				LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.LEFT : Gravity.RIGHT);
		if (mode == RIGHT) {
			menu.leftMargin = behindOffset;
			edge.leftMargin = behindOffset - shadowWidth;
		} else {
			menu.rightMargin = behindOffset;
			edge.rightMargin = behindOffset - shadowWidth;
		}
		behind.setLayoutParams(menu);
		shadow.setLayoutParams(edge);
	}
}

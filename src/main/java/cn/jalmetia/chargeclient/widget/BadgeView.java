/*
 * Draws a small red oval text label over one corner of another view. The constructor styles the
 * label and, if the target already has a ViewGroup parent, puts a FrameLayout in the target's
 * place that holds the target and the label. The label's gravity inside that FrameLayout picks the
 * corner. The label starts GONE; show, hide and toggle change its visibility together with a flag
 * that isShown() reports.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件一角的小红圈数字（如购物车件数）。
 * 构造时把目标控件包进一个 FrameLayout，角标叠在其上；初始隐藏，show() 后显示。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private View target;
	/**
	 * Any value other than 1, 3 or 4 is laid out as top right, the same as this default.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private boolean isShown = false;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// The padding keeps digits away from the oval's edges.
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		// The target must already be attached to its parent; otherwise applyTo does nothing and
		// the label is never added to any layout.
		if (target != null) {
			applyTo(target);
		}
		setVisibility(View.GONE);
	}

	/**
	 * 把目标控件换成 FrameLayout(目标 + 角标)，位置和布局参数不变
	 */
	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// The container takes the target's index and layout params, so the parent's layout rules
		// treat it exactly as they treated the target.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target is removed before it is added to the container, because a view can have only
		// one parent.
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(this);
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	/**
	 * applyDimension returns a float and the cast truncates it; for example, 4dp at density 1.5
	 * gives 6 px.
	 */
	private int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 角标位置：1 左上，2 右上，3 左下，4 右下
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		// The label is laid out again only when it sits in the container; otherwise the new
		// position is just stored.
		if (getParent() instanceof FrameLayout) {
			applyLayoutParams();
		}
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public View getTarget() {
		return target;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}

	public void toggle() {
		if (isShown) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * 是否已经 show()（与控件是否在屏幕上无关）
	 */
	@Override
	public boolean isShown() {
		// Overrides View.isShown(), so this returns the show flag even while the target or one of
		// its parents is hidden.
		return isShown;
	}
}

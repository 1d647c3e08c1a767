/*
 * Keeps a view rectangle inside a limit rectangle and moves it to center on a target view. update
 * reads the target's aim point and either jumps there with resetView or eases toward it with
 * slideView; both end in setViewLocation, which clamps through checkViewLocation. mask picks which
 * axes follow: bit 1 horizontal, bit 2 vertical, horizontal only by default.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.geom.JRectangle;

/**
 * 摄时镜头
 */
public class JCamera {
	/**
	 * 水平
	 */
	private static final byte MASK_HORIZONTAL = 1;

	/**
	 * 垂直
	 */
	private static final byte MASK_VERTICAL = 2;

	private int mask = MASK_HORIZONTAL;
	private boolean slideable;
	private JView target;
	private JRectangle view, limit;

	/**
	 * 创建镜头
	 */
	public JCamera(JRectangle view, JRectangle limit) {
		// The limit is widened in place to include the view's origin and size, so the caller's
		// limit rectangle changes too.
		this.view = view;
		this.limit = limit;
		this.limit.x = Math.min(this.limit.x, this.view.x);
		this.limit.y = Math.min(this.limit.y, this.view.y);
		this.limit.width = Math.max(this.limit.width, this.view.width);
		this.limit.height = Math.max(this.limit.height, this.view.height);
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public boolean isSlideable() {
		return slideable;
	}

	public void setSlide(boolean slide) {
		this.slideable = slide;
	}
	public void setTarget(JView target) {
		this.target = target;
	}

	public void update() {
		if (target == null) return;
		if (slideable) {
			// The target's Z value serves as the vertical aim.
			slideView(target.getViewTargetX(), target.getViewTargetZ());
		} else {
			resetView(target.getViewTargetX(), target.getViewTargetZ());
		}
	}

	/**
	 * 移动镜头定位
	 */
	public void slideView(int x, int y) {
		// Each call moves a quarter of the remaining offset per axis, at least 1 and at most 8
		// pixels. Example: an offset of 100 gives 25, capped to 8; 20 gives 5; 6 gives 1.
		int dx = view.x, dy = view.y, px = 0, py = 0;
		if ((mask & MASK_HORIZONTAL) != 0) {
			dx = x - (getViewWidth() >> 1);
		}
		if ((mask & MASK_VERTICAL) != 0) {
			dy = y - (getViewHeight() >> 1);
		}
		if (view.x != dx || view.y != dy) {
			if (view.x != dx) {
				if (view.x > dx) {
					px = -Math.min(8, Math.max(1, Math.abs(dx - view.x) >> 2));
				} else {
					px = Math.min(8, Math.max(1, Math.abs(dx - view.x) >> 2));
				}
			}
			if (view.y != dy) {
				if (view.y > dy) {
					py = -Math.min(8, Math.max(1, Math.abs(dy - view.y) >> 2));
				} else {
					py = Math.min(8, Math.max(1, Math.abs(dy - view.y) >> 2));
				}
			}
			setViewLocation(view.x + px, view.y + py);
		}
	}

	/**
	 * 移动镜头定位
	 */
	public void resetView(int x, int y) {
		int dx = view.x;
		int dy = view.y;
		if ((mask & MASK_HORIZONTAL) != 0) {
			dx = x - (getViewWidth() >> 1);
		}
		if ((mask & MASK_VERTICAL) != 0) {
			dy = y - (getViewHeight() >> 1);
		}
		setViewLocation(dx, dy);
	}

	/**
	 * 边界处理
	 */
	public void checkViewLocation() {
		// 左边越界
		view.x = Math.max(view.x, limit.x);
		// The upper bound is applied after the lower, so a view larger than the limit is pinned
		// where its far edge meets the limit's. Example: limit x 0 width 800 with view width 320
		// keeps x in 0 to 480.
		view.y = Math.max(view.y, limit.y);
		// 右边越界
		view.x = Math.min(view.x, limit.x + limit.width - view.width);
		view.y = Math.min(view.y, limit.y + limit.height - view.height);
	}

	public void checkViewSize() {
		// The size is cut to limit.width minus the view's origin and never goes below 0.
		view.width = Math.min(view.width, limit.width - view.x);
		view.height = Math.min(view.height, limit.height - view.y);
		if (view.width < 0) {
			view.width = 0;
		}
		if (view.height < 0) {
			view.height = 0;
		}
	}

	/**
	 * 设置镜头定位
	 */
	public void setViewLocation(int x, int y) {
		view.x = x;
		view.y = y;
		checkViewLocation();
	}

	/**
	 * 设置镜头大小
	 */
	public void setViewSize(int w, int h) {
		// Size is set without clamping; checkViewSize does that separately.
		view.width = w;
		view.height = h;
	}

	/**
	 * 移动镜头定位
	 */
	public void moveViewLocation(int x, int y) {
		setViewLocation(view.x + x, view.y + y);
	}

	public int getViewX() {
		return view.x;
	}

	public int getViewY() {
		return view.y;
	}

	public int getViewWidth() {
		return view.width;
	}

	public int getViewHeight() {
		return view.height;
	}

	public int getLimitX() {
		return limit.x;
	}

	public int getLimitY() {
		return limit.y;
	}

	public int getLimitWidth() {
		return limit.width;
	}

	public int getLimitHeight() {
		return limit.height;
	}
}

/*
 * A base widget that stores its position, size, size limits and visible, enabled and focusable
 * flags, and paints itself in its own coordinate space. paint shifts the graphics origin by x and
 * y, runs the paintComponent and paintBorder hooks, then shifts back, so subclasses draw relative
 * to their own corner. The bounds and visibility setters compare old and new values and call the
 * move, resize, show or hide hooks only on a real change. Key and touch handlers return false,
 * meaning the event was not consumed; subclasses override the empty hooks to add behaviour.
 */
package com.dalsalix.framework.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.JWidget;
import com.dalsalix.framework.geom.JDimension;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;

public class JComponent implements JWidget {

	/**
	 * Set by JContainer when the component is added or removed; null means top level, which
	 * getAbsoluteX uses to stop climbing.
	 */
	private JContainer parent;

	/**
	 * None of the three flags is set by a constructor, so all start false; a new component stays
	 * invisible and unpainted until setVisible(true) or addNotify.
	 */
	private boolean enabled;
	private boolean visible;
	private boolean focusable;

	private int x, y;
	private int width, height;
	/**
	 * Limits and preferred size are only stored; setBounds and setSize do not clamp width or
	 * height to them.
	 */
	private int minWidth, minHeight;
	private int maxWidth, maxHeight;
	private int preferWidth, preferHeight;

	public JComponent() {
		// do nothing
	}

	public JComponent(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void update() {
		// do nothing
	}

	/**
	 * Invisible components are skipped entirely; the two translate calls must stay balanced so
	 * siblings keep their origin, e.g. x=10, y=20 shifts by (10,20) and then by (-10,-20).
	 */
	public void paint(JGraphics g) {
		if (isVisible()) {
			int tx = getX();
			int ty = getY();
			g.translate(tx, ty);
			paintComponent(g);
			paintBorder(g);
			g.translate(-tx, -ty);
		}
	}

	protected void paintComponent(JGraphics g) {
		// do nothing
	}

	protected void paintBorder(JGraphics g) {
		// do nothing
	}

	public JContainer getParent() {
		return parent;
	}

	protected void setParent(JContainer parent) {
		this.parent = parent;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getPreferWidth() {
		return preferWidth;
	}

	public int getPreferHeight() {
		return preferHeight;
	}

	public JPoint getLocation() {
		return new JPoint(x, y);
	}

	/**
	 * Fills and returns the caller's object so repeated calls need not allocate; the argument must
	 * not be null, and the other overloads taking an object work the same way.
	 */
	public JPoint getLocation(JPoint p) {
		p.x = x;
		p.y = y;
		return p;
	}

	public JDimension getSize() {
		return new JDimension(width, height);
	}

	public JDimension getSize(JDimension d) {
		d.width = width;
		d.height = height;
		return d;
	}

	public JRectangle getBounds() {
		return new JRectangle(x, y, width, height);
	}

	public JRectangle getBounds(JRectangle r) {
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	public JDimension getMinSize() {
		return new JDimension(minWidth, minHeight);
	}

	public JDimension getMinSize(JDimension d) {
		d.width = minWidth;
		d.height = minHeight;
		return d;
	}

	public JDimension getMaxSize() {
		return new JDimension(maxWidth, maxHeight);
	}

	public JDimension getMaxSize(JDimension d) {
		d.width = maxWidth;
		d.height = maxHeight;
		return d;
	}

	public JDimension getPreferSize() {
		return new JDimension(preferWidth, preferHeight);
	}

	public JDimension getPreferSize(JDimension d) {
		d.width = preferWidth;
		d.height = preferHeight;
		return d;
	}

	/**
	 * Adds x up the parent chain, e.g. x=5 inside a container at x=20 inside a root at x=3 gives
	 * 5+20+3=28.
	 */
	public int getAbsoluteX() {
		return parent == null ? x : x + parent.getAbsoluteX();
	}

	/**
	 * Both change flags are computed before the fields are overwritten, and the hooks run only
	 * after all four are updated; moving from (0,0) to (5,0) with the same size calls only
	 * moveNotify(5,0).
	 */
	public void setBounds(int x, int y, int width, int height) {
		boolean moved = this.x != x || this.y != y;
		boolean resized = this.width != width || this.height != height;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if (moved) {
			moveNotify(x, y);
		}
		if (resized) {
			resizeNotify(width, height);
		}
	}

	public void setBounds(JRectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Routed through setBounds, so moveNotify fires when the position changes.
	 */
	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}

	public void setLocation(JPoint p) {
		setLocation(p.x, p.y);
	}

	/**
	 * Unlike setBounds, assigns directly and never calls resizeNotify.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setSize(JDimension d) {
		setSize(d.width, d.height);
	}

	public void setMinSize(int width, int height) {
		this.minWidth = width;
		this.minHeight = height;
	}

	public void setMinSize(JDimension d) {
		setMinSize(d.width, d.height);
	}

	public void setMaxSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	public void setMaxSize(JDimension d) {
		setMaxSize(d.width, d.height);
	}

	public void setPreferSize(int width, int height) {
		this.preferWidth = width;
		this.preferHeight = height;
	}

	public void setPreferSize(JDimension d) {
		setPreferSize(d.width, d.height);
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setVisible(boolean visible) {
		// The XOR is true only when the flag flips, so calling setVisible(true) twice runs
		// showNotify once.
		boolean change = this.visible ^ visible;
		this.visible = visible;
		if (change) {
			if (visible) {
				showNotify();
			} else {
				hideNotify();
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * Removal through the parent also calls removeNotify, which hides this component; with no
	 * parent nothing happens.
	 */
	public void dispose() {
		if (getParent() != null) {
			getParent().removeChild(this);
		}
	}

	/**
	 * JContainer.addChild calls this after setting the parent; turning visibility on here is what
	 * lets an attached component paint.
	 */
	public void addNotify() {
		setVisible(true);
	}

	public void removeNotify() {
		setVisible(false);
	}

	public void showNotify() {
		// do nothing
	}

	public void hideNotify() {
		// do nothing
	}

	public void moveNotify(int x, int y) {
		// do nothing
	}

	public void resizeNotify(int width, int height) {
		// do nothing
	}

	protected void performedNotify() {
		// do nothing
	}

	/**
	 * Returning false tells JWindow's popup loops to offer the event to the next popup down.
	 */
	public boolean onKeyPressed(int key) {
		// do nothing
		return false;
	}

	public boolean onKeyReleased(int key) {
		// do nothing
		return false;
	}

	public boolean onKeyTyped(int key) {
		// do nothing
		return false;
	}

	public boolean onTouchPressed(PointF[] e) {
		// do nothing
		return false;
	}

	public boolean onTouchReleased(PointF[] e) {
		// do nothing
		return false;
	}

	public boolean onTouchDragged(PointF[] e) {
		// do nothing
		return false;
	}

}

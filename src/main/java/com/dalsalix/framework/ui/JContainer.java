/*
 * A component holding an ordered list of child components, which it updates and paints in
 * insertion order inside its own shifted origin. addChild and removeChild keep the list and each
 * child's parent link in step and call the add and remove hooks on both sides. Checks before
 * adding reject windows and any component that is this container or one of its ancestors.
 */
package com.dalsalix.framework.ui;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JFilter;

import java.util.Vector;

public class JContainer extends JComponent {

	private Vector<JComponent> removeQueue = new Vector<JComponent>();
	private Vector<JComponent> children;

	public JContainer() {
		this.children = new Vector<JComponent>();
	}

	protected JContainer(int capacity) {
		this.children = new Vector<JComponent>(capacity);
	}

	public void update() {
		updateComponent();
		updateChildren();
	}

	protected void updateComponent() {
		// do nothing
	}

	protected void updateChildren() {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).update();
			}
		}
	}

	/**
	 * Paints children where JComponent.paint would paint the border, so later children draw over
	 * earlier ones.
	 */
	public void paint(JGraphics g) {
		if (isVisible()) {
			int tx = getX();
			int ty = getY();
			g.translate(tx, ty);
			paintComponent(g);
			paintChildren(g);
			g.translate(-tx, -ty);
		}
	}

	protected void paintChildren(JGraphics g) {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).paint(g);
			}
		}
	}

	/**
	 * A child already in some container is first detached, firing its removeNotify, so it is never
	 * listed twice; re-adding a child already here moves it to the end.
	 */
	public JComponent addChild(JComponent child) {
		checkAddToSelf(child);
		checkNotAWindow(child);

		if (child.getParent() != null) {
			child.getParent().removeChild(child);
		}

		children.addElement(child);
		child.setParent(this);

		child.addNotify();
		childAddNotify(child);

		return child;
	}

	/**
	 * The parent check keeps a component listed elsewhere untouched; returns false when nothing
	 * was removed.
	 */
	public boolean removeChild(JComponent c) {
		if (c.getParent() == this && children.removeElement(c)) {
			c.removeNotify();
			c.setParent(null);
			childRemoveNotify(c);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The list is copied and emptied before any hook runs, so hooks that change the children
	 * cannot disturb the loop; children are notified from last to first.
	 */
	public void clearChild() {
		JComponent[] c = new JComponent[children.size()];
		children.copyInto(c);
		children.removeAllElements();

		for (int i = c.length; --i >= 0;) {
			c[i].removeNotify();
			c[i].setParent(null);
			childRemoveNotify(c[i]);
		}
	}

	public int getChildIndex(JComponent c) {
		return children.indexOf(c);
	}

	/**
	 * Vector.lastElement and firstElement throw NoSuchElementException when there are no children.
	 */
	public JComponent getLastChild() {
		return children.lastElement();
	}

	public JComponent getFirstChild() {
		return children.firstElement();
	}

	public JComponent getChild(int n) {
		return children.elementAt(n);
	}

	public JComponent[] getChildren() {
		JComponent[] c = new JComponent[children.size()];
		children.copyInto(c);
		return c;
	}

	public int getChildCount() {
		return children.size();
	}

	public int getChildCapacity() {
		return children.capacity();
	}

	public Vector flitChildren(JFilter f) {
		Vector v = new Vector();

		for (int i = 0; i < children.size(); i++) {
			JComponent c = children.elementAt(i);
			if (f.accept(c)) {
				v.addElement(c);
			}
		}

		return v;
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * Walks from this container up through its parents; if the child is met on the way, adding it
	 * would create a cycle, so it throws.
	 */
	private void checkAddToSelf(JComponent child) {
		if (child instanceof JContainer) {
			JContainer cn = this;
			do {
				if (cn == child) {
					throw new IllegalArgumentException("adding container's parent to itself");
				}
				cn = cn.getParent();
			} while (cn != null);
		}
	}

	private void checkNotAWindow(JComponent child) {
		if (child instanceof JWindow) {
			throw new IllegalArgumentException("adding a window to a container");
		}
	}

	protected void childAddNotify(JComponent child) {
		// do nothing
	}

	protected void childRemoveNotify(JComponent child) {
		// do nothing
	}

}

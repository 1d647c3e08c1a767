/*
 * A top-level container that also owns a separate popup container; while any popup exists, updates
 * and input go to popups and the window's own children are frozen. flushGraphics paints the
 * window, shaking its content vertically while a vibration is active, then draws popups on top
 * without the shake. Vibration counts updates: duration ticks down first, then power, while the
 * offset's sign flips every painted frame. Without popups, input goes only to the last child, or
 * to the window itself when it has no children.
 */
package com.dalsalix.framework.ui;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.dalsalix.framework.JCanvas;
import com.dalsalix.framework.JGraphics;

public class JWindow extends JContainer {

	private int backgroundColor;
	private JContainer poppups;
	private int vibratePower;
	private int vibrateDuration;
	private boolean vibrated;

	/**
	 * The popup container is never added to a parent, so addNotify is called here to make it
	 * visible; otherwise its paint would draw nothing.
	 */
	public JWindow() {
		backgroundColor = 0;
		poppups = new JContainer();
		poppups.addNotify();
	}

	public void onCreate() throws Exception {
		// do nothing
	}

	public void onDispose() throws Exception {
		// do nothing
	}

	public void onStart() {
		// do nothing
	}

	public void onPause() {
		// do nothing
	}

	protected JContainer createPoppupComponent() {
		return new JContainer();
	}

	public JContainer getPopupComponent() {
		return poppups;
	}

	/**
	 * Values are only stored; e.g. vibrate(3,2) lets update lower duration 2 to 1 to 0, then power
	 * 3 to 2 to 1 to 0, so the shake lasts five updates.
	 */
	public void vibrate(int power, int duration) {
		vibratePower = power;
		vibrateDuration = duration;
	}

	/**
	 * Any open popup pauses the window's own update, its children and the vibration countdown.
	 */
	public void update() {
		if (poppups.isEmpty()) {
			updateComponent();
			updateChildren();
			if (vibratePower > 0) {
				if (vibrateDuration > 0) {
					vibrateDuration--;
				} else {
					vibratePower--;
				}
			}
		} else {
			for (int i = 0; i < poppups.getChildCount(); i++) {
				poppups.getChild(i).update();
			}
		}
	}

	protected void updateComponent() {
		// do nothing
	}

	protected void paintComponent(JGraphics g) {
		// do nothing
	}

	public void updateBuffer() {
		// do nothing
	}

	protected void paintBackground(JGraphics g) {
		// do nothing
	}

	protected void paintForeground(JGraphics g) {
		// do nothing
	}

	public void flushGraphics(JGraphics g) {
		paintBackground(g);

		int ay = 0;
		// The offset alternates each frame; with power 3 it is -3, then +3, then -3.
		if (vibratePower > 0) {
			if (vibrated) {
				ay = vibratePower;
			} else {
				ay = -vibratePower;
			}
			vibrated = !vibrated;
		}
		// do vibrate
		g.translate(0, ay);

		paintComponent(g);

		paintBorder(g);

		paintForeground(g);

		paintChildren(g);

		// restore vibrate offset
		g.translate(0, -ay);

		// Popups are painted after the shake offset is undone so they stay still.
		if (!poppups.isEmpty()) {
			poppups.paint(g);
		}
	}

	public void paintSoftKey(Canvas c) {
		// do nothing
	}

	public void addPopups(JComponent poppup) {
		poppups.addChild(poppup);
	}

	/**
	 * Runs from the end because JComponent.dispose removes each popup from the list, shifting
	 * later indexes.
	 */
	public void disposeAllPopups() {
		for (int i = poppups.getChildCount() - 1; i >= 0; i--) {
			poppups.getChild(i).dispose();
		}
	}

	public boolean hasReadying() {
		return false;
	}

	public void paintReadying(JCanvas g) {
		// do nothing
	}

	/**
	 * Popups are tried from the last added down until one returns true.
	 */
	public void keyPressed(int key) {
		if (!poppups.isEmpty()) {
			for (int i = poppups.getChildCount() - 1; i >= 0; i--) {
				if (poppups.getChild(i).onKeyPressed(key)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onKeyPressed(key);
		} else {
			onKeyPressed(key);
		}
	}

	public void keyReleased(int key) {
		if (!poppups.isEmpty()) {
			for (int i = poppups.getChildCount() - 1; i >= 0; i--) {
				if (poppups.getChild(i).onKeyReleased(key)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onKeyReleased(key);
		} else {
			onKeyReleased(key);
		}
	}

	public void keyTyped(int key) {
		if (!poppups.isEmpty()) {
			for (int i = 0; i < poppups.getChildCount(); i++) {
				if (poppups.getLastChild().onKeyTyped(key)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onKeyTyped(key);
		} else {
			onKeyTyped(key);
		}
	}

	public void touchPressed(PointF[] e) {
		if (!poppups.isEmpty()) {
			for (int i = poppups.getChildCount() - 1; i >= 0; i--) {
				if (poppups.getChild(i).onTouchPressed(e)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onTouchPressed(e);
		} else {
			onTouchPressed(e);
		}
	}

	public void touchReleased(PointF[] e) {
		if (!poppups.isEmpty()) {
			for (int i = 0; i < poppups.getChildCount(); i++) {
				if (poppups.getLastChild().onTouchReleased(e)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onTouchReleased(e);
		} else {
			onTouchReleased(e);
		}
	}

	public void touchDragged(PointF[] e) {
		if (!poppups.isEmpty()) {
			for (int i = 0; i < poppups.getChildCount(); i++) {
				if (poppups.getLastChild().onTouchDragged(e)) {
					break;
				}
			}
		} else if (getChildCount() > 0) {
			getLastChild().onTouchDragged(e);
		} else {
			onTouchDragged(e);
		}
	}

	/**
	 * Clears only the popups; the window is not detached from any parent.
	 */
	public void dispose() {
		poppups.clearChild();
	}

}

/*
 * A window that, on pause, covers the screen with a pause popup unless PayInfoPane.A is set. The
 * paused flag keeps a second popup from stacking. When the popup is disposed, removeNotify calls
 * back onResume, which clears the flag so the next pause can show it again. The popup closes only
 * when a touch lands in its bottom-left resume area.
 */
package com.dalsalix.game.dkiii;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.game.dkiii.ui.PayInfoPane;

/**
 * 游戏单元总管类
 */
public class DKIIIManager extends JWindow {
	/**
	 * True from the moment a pause popup is added until that popup is removed.
	 */
	private boolean paused;
	public void onPause() {
		if(!paused && !PayInfoPane.A) {
			paused = true;
			addPopups(new PausePane(this));
		}
	}
	public void onResume() {paused = false;}
	public static final class PausePane extends JComponent {
		private DKIIIManager manager;
		private Rect left;
		/**
		 * The resume area spans x 0 to 144 and the bottom 40 pixels, matching where paint draws
		 * the resume label.
		 */
		public PausePane(DKIIIManager manager) {
			this.manager = manager;
			// 继续游戏按钮区域
			left = new Rect(0, JDisplay.getHeight() - 40, 144, JDisplay.getHeight());
		}
		/**
		 * Clearing the owner's paused flag here is what lets a later pause open a new popup.
		 */
		public void removeNotify() {
			super.removeNotify();
			manager.onResume();
		}
		/**
		 * Draws a full-screen black rectangle, then white 32-point text: a centred paused message
		 * and the resume label anchored bottom-left.
		 */
		public void paint(JGraphics g) {
			Paint paint = new Paint();
			paint.setTextSize(32);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), paint);
			paint.setColor(Color.WHITE);
			g.drawString("游戏暂停中", JDisplay.getWidth() >> 1, JDisplay.getHeight() >> 1, JGraphics.HCENTER|JGraphics.VCENTER, paint);
			// 继续游戏
			g.drawString("继续游戏", 2, JDisplay.getHeight(), JGraphics.BOTTOM|JGraphics.LEFT, paint);
		}
		/**
		 * Checks every pointer and disposes on the first one inside the resume area.
		 */
		public boolean onTouchPressed(PointF[] pointers) {
			for(int i = 0; i < pointers.length; i++) {
				int x = (int)pointers[i].x;
				int y = (int)pointers[i].y;
				if(left.contains(x, y)) {
					dispose();
					break;
				}
			}
			// Always returns true, whether or not the resume area was hit.
			return true;
		}
	}
}

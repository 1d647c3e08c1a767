/*
 * Draws a scrollable minimap of the stage's acts in a 592x320 pane centered on screen. The
 * constructor caches each act's id, row, column and an 88x64 rectangle centered in its 104x84 grid
 * cell. paintMap draws road links, terrain tiles and status icons from that cache. Dragging inside
 * the 560x288 content area moves the scroll offset vx/vy, which paintComponent applies as a
 * translation under a clip.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.Vector;

public class SceneMapPane extends JComponent {
	public static final short CH = 84, CW = 104;
	private Rect content;
	private int vx, vy, mx, my, fullWidth, fullHeight;
	private Bitmap back, title, terrainIcon, typeIcon;
	private Bitmap[] roadIcon;
	private int[] rows, columns;
	
	private SceneManager manager;
	private int current;
	private short[] acts;
	private Rect[] rect;
	
	public SceneMapPane(SceneManager m) {
		super((JDisplay.getWidth() - 592) >> 1, 
			  (JDisplay.getHeight() - 320) >> 1, 592, 320);
		manager = m;
		current = m.getActIndex();
		try {
			back = JDisplay.createImage("ui/minimap_back.png");
			terrainIcon = JDisplay.createImage("ui/ui_mini_map.png");
			roadIcon = new Bitmap[4];
			for (int i = 0; i < 2; i++) {
				roadIcon[i] = JDisplay.createImage("ui/ui_mini_map_lu" + i + ".png");
			}
			typeIcon = JDisplay.createImage("ui/ui_mini_map_icon.png");
			title = JDisplay.createImage("Map_world_zidi.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		content = new Rect(16, 16, 560 + 16, 288 + 16);
		vx = vy = 0;
		fullWidth = manager.getMapColumn() * CW;
		fullHeight = manager.getMapRow() * CH;
		// mx and my are the largest scroll offsets; zero or less means the map fits and is
		// centered instead of scrolled.
		mx = fullWidth - 560;
		my = fullHeight - 288;
		
		int cw = (CW >> 1), ch = (CH >> 1);
		acts = new short[manager.getActCount()];
		rect = new Rect[manager.getActCount()];
		columns = new int[manager.getActCount()];
		rows = new int[manager.getActCount()];
		for (int i = 0; i < manager.getActCount(); i++) {
			SceneData sd = manager.getActData(i);
			acts[i] = (short)sd.act;
			columns[i] = sd.getViewColumn();
			rows[i] = sd.getViewRow();
			
			// Cell centers sit half a cell in: column 2, row 1 gives (260, 126) and a rect of
			// (216, 94, 304, 158).
			int xx = cw + sd.getViewColumn() * CW;
			int yy = ch + sd.getViewRow() * CH;
			rect[i] = new Rect(xx - 44, yy - 32, xx + 44, yy + 32);
		}
		
		setPreferSize(manager.getMapColumn() * CW, manager.getMapRow() * CH);
	}
	
	public int getColumns(int i) {
		return columns[i];
	}
	
	public int getRows(int i) {
		return rows[i];
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}
	
	public int getCurrent() {
		return current;
	}
	
	public SceneManager getManager() {
		return manager;
	}
	
	public Rect getRect(int i) {
		return rect[i];
	}
	
	@Override
	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.SOFT_RIGHT:
		case JConstant.NUM5:
		case JConstant.STAR:
			dispose();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyTyped(int key) {
		return true;
	}

	@Override
	public boolean onTouchDragged(PointF e[]) {
	    for (int n = 0; n < e.length; n++) {
    		float x = e[n].x - getX(), y = e[n].y - getY();
    		if (content.contains((int)x, (int)y)) {
    			// Deltas are taken against the last touch point, which is updated below, so each
    			// event scrolls only by the movement since the previous one.
    			float dx = x - pressedX, dy = y - pressedY;
    			
    			if (mx > 0) {
    				// Subtracting makes the map follow the finger, and the offset is clamped to
    				// [0, mx]; the axis stays frozen when the map fits.
    				vx -= dx;
    				if (vx < 0) vx = 0;
    				if (vx > mx) vx = mx;
    			}
    			if (my > 0) {
    				vy -= dy;
    				if (vy < 0) vy = 0;
    				if (vy > my) vy = my;
    			}
    			pressedX = x;
    			pressedY = y;
    			break;
    		}
	    }
		return true;
	}
	
	private float pressedX, pressedY;
	
	@Override
	public boolean onTouchPressed(PointF e[]) {
	    for (int n = 0; n < e.length; n++) {
    		float x = e[n].x - getX(), y = e[n].y - getY();
    		// JMath.cricleCollide gets the pane's width and height (the corner where menuBK is
    		// centered) with 20; a hit closes the pane before any drag start is recorded.
    		if (JMath.cricleCollide(x, y, getWidth(), getHeight(), 20)) {
    			dispose();
    			break;
    		} else if (content.contains((int)x, (int)y)) {
    			pressedX = x;
    			pressedY = y;
    			break;
    		}
	    }
		return true;
	}

	@Override
	protected void paintComponent(JGraphics g) {
		int ww = getWidth() >> 1;
		// The title and stage name are anchored by their bottom at or above y 0, so they sit above
		// the pane's own area.
		g.drawImage(title, ww, 0, JGraphics.BOTTOM|JGraphics.HCENTER);
		UIResource.paintUIImage(g, back, 0, 0, JGraphics.TOP|JGraphics.LEFT);
		
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		p.setColor(0xFFFFFFFF);
		
		g.drawString(manager.getStageName(), getWidth() >> 1, -26, 
					 JGraphics.BOTTOM|JGraphics.HCENTER, p);
		
		g.save();
		g.setClip(content);
		int xx = -vx, yy = -vy;
		// A map smaller than the content is centered: 4 columns give a width of 416, mx of -144
		// and an x offset of 72.
		if (mx <= 0) xx = ((-mx) >> 1);
		if (my <= 0) yy = ((-my) >> 1);
		
		g.translate(xx, yy);
		g.translate(content.left, content.top);
		paintMap(g);
		// Translations are undone in reverse order so later drawing uses the pane's coordinates
		// again.
		g.translate(-content.left, -content.top);
		g.translate(-xx, -yy);
		g.restore();
		
		g.drawImage(UIResource.get().menuBK, 
					getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
	}
	
	public int getAct(int i) {
		return acts[i];
	}
	
	public int getActCount() {
		return acts.length;
	}
	
	protected void paintMap(JGraphics g) {
		for (int i = 0; i < manager.getActCount(); i++) {
			int ax = rect[i].left + 44, ay = rect[i].top + 32;
			// Door mask bits pick road images: bit 2 draws roadIcon[1] hanging below the act's
			// center, bit 8 draws roadIcon[0] at the same point.
			int roomType = GameData.instance.actDoorMask[acts[i]];
			if ((roomType & 2) != 0) {
				g.drawImage(roadIcon[1], ax, ay, JGraphics.TOP|JGraphics.HCENTER);
			}
			
			if ((roomType & 8) != 0) {
				g.drawImage(roadIcon[0], ax, ay, JGraphics.TOP|JGraphics.VCENTER);
			
			}
		}
		for (int i = 0; i < manager.getActCount(); i++) {
			int ax = rect[i].left + 44, ay = rect[i].top + 32;
			
			// Completed acts and the current room use the first 64-pixel row of the terrain sheet,
			// others the second; the column is the terrain type times 88.
			if (manager.isActCompleted(i) || manager.isCurrentRoom(i)) {
				g.drawImage(terrainIcon, 
						manager.getTerrainTypeIcon(acts[i]) * 88, 0,
					 	88, 64, 0, 
					 	ax, ay, 
					 	JGraphics.HCENTER|JGraphics.VCENTER);
			} else {
				g.drawImage(terrainIcon, 
						manager.getTerrainTypeIcon(acts[i]) * 88, 64,
					 	88, 64, 0, 
					 	ax, ay, 
					 	JGraphics.HCENTER|JGraphics.VCENTER);
			}

		}
		Vector v = new Vector(4);
		for (int i = 0; i < manager.getActCount(); i++) {
			SceneData sd = manager.getActData(i);
			v.removeAllElements();

			// Each value is a 28-pixel column index into typeIcon; the current act shows the value
			// from GameRecord.getJob(), and a boss takes the place of the elite marker.
			if (i == current) {
				v.addElement(new Integer(GameRecord.getJob()));
			}
			if (sd.hasTreasure) {
				v.addElement(new Integer(4));
			}

			if (sd.bossCount > 0) {
				v.addElement(new Integer(6));
				if (manager.isQuestStage()) {
					v.addElement(new Integer(8));
				}
			} else if (sd.eilteCount > 0) {
				v.addElement(new Integer(5));
			}

			if (!v.isEmpty()) {
				int ax = rect[i].left + 44, ay = rect[i].top + 32;
				// The row is centered on the act: three icons start 28 to the left, so they land
				// at -28, 0 and +28.
				ax = ax + (-v.size() * 14 + 14);
				for (int n = 0; n < v.size(); n++) {
					g.drawImage(typeIcon, 
							((Integer)v.elementAt(n)).intValue() * 28, 0,
							28, 28, 
							0,
							ax, 
							ay,
							JGraphics.HCENTER|JGraphics.VCENTER);
					ax += 28;
				}
			}
		}
	}
}

/*
 * A full-screen character screen with four tabbed sub-panes held in panes and chosen by page. Tabs
 * are drawn along the top. The selected pane paints into a clipped area translated by (24, 54),
 * and touch coordinates are shifted by the same offset before being forwarded, so sub-panes work
 * in local coordinates. A circle at the top-right corner closes the screen through SOFT_RIGHT.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.pane.UIBasePane;
import com.dalsalix.game.dkiii.ui.pane.UIPackPane;
import com.dalsalix.game.dkiii.ui.pane.UISkillPane;
import com.dalsalix.game.dkiii.ui.pane.UIStatusPane;
import com.dalsalix.game.dkiii.ui.pane.UISystemPane;

public class PlayerPane extends JComponent
{

	public PlayerPane()
	{
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		panes = new UIBasePane[4];

		panes[0] = new UIStatusPane();
		panes[1] = new UISkillPane();
		panes[2] = new UIPackPane();
		panes[3] = new UISystemPane();

		// Tab centres sit at 1/5 to 4/5 of the width. On an 800-wide display they are x 160, 320,
		// 480 and 640, each with a 96x80 box.
		final int _sw = JDisplay.getWidth() / 5;
		int _px = _sw;

		titleRect = new Rect[4];

		for (int i = 0; i < 4; i++)
		{
			titleRect[i] = new Rect(_px - 48, 0, _px + 48, 20 * 4);
			_px += _sw;
		}
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		// Requests a garbage collection once the pane is detached.
		System.gc();
	}

	public void setPage(int page)
	{
		// There is no range check here. page must be 0..3, since painting and input index panes
		// with it.
		this.page = page;
	}

	@Override
	public void paintComponent(JGraphics g)
	{
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);

		for (int i = 0; i < 4; i++)
		{
			// 0x30 is half of the 96-pixel tab box, so x is the tab centre.
			int x = titleRect[i].left + 0x30;
			int y = titleRect[i].top;

			if (i == page)
				g.drawImage(UIResource.get().ui_title[i], x, y,
				        JGraphics.TOP|JGraphics.HCENTER);
			else
				g.drawImage(UIResource.get().ui_titleb[i], x, y,
				        JGraphics.TOP|JGraphics.HCENTER);
		}

		g.save();

		g.translate(24, 54);
		// The clip matches the size passed to paintPane: the width minus 48, by 17*24 = 408.
		g.setClip(0, 0, JDisplay.getWidth() - 48, 17 * 24);

		panes[page].paintPane(g,
		        JDisplay.getWidth() - 48,
		        17 * 24);

		g.restore();

		g.drawImage(UIResource.get().menuBK,
		        JDisplay.getWidth() - 32, 32,
		        JGraphics.HCENTER|JGraphics.VCENTER);
	}

	@Override
	public boolean onTouchPressed(PointF[] points)
	{

		for (int n = 0; n < points.length; n++)
		{
			float x = points[n].x;
			float y = points[n].y;

			// The close circle has radius 20 around (width-32, 32), where menuBK is drawn.
			if (JMath.cricleCollide(
			        x, y,
			        JDisplay.getWidth() - 32, 32.0F,
			        20.0F))
			{
				onKeyPressed(JConstant.SOFT_RIGHT); break;
			}

			// A tab hit switches page and stops. Other touches go to the current pane, shifted
			// into its local coordinates.
			for (int i = 0; i < titleRect.length; i++)
			{
				if (titleRect[i].contains((int) x, (int) y))
				{
					setPage(i);
					return true;
				}
			}

			panes[page].onTouchPressed((int) x - 24, (int) y - 54);
		}
		return true;
	}

	@Override
	public boolean onTouchReleased(PointF[] points)
	{
		for (int n = 0; n < points.length; n++)
		{
			float x = points[n].x;
			float y = points[n].y;

			// Returns inside the loop, so only the first point reaches the pane and its result is
			// returned. With no points, true is returned.
			return panes[page].onTouchReleased((int) x - 24, (int) y - 54);
		}
		return true;
	}

	@Override
	public boolean onTouchDragged(PointF[] points)
	{
		for (int n = 0; n < points.length; n++)
		{
			float x = points[n].x;
			float y = points[n].y;

			// Every point is forwarded in turn, unlike in onTouchReleased.
			panes[page].onTouchDragged((int) x - 24, (int) y - 54);

		}
		return true;
	}

	@Override
	public boolean onKeyPressed(int key)
	{
		switch (key)
		{
		case JConstant.SOFT_RIGHT:
			dispose();
			break;
		}
		return true;
	}

	private static final String[] TITLE = new String[]{
			        "人物属性", "技能天赋", "道具装备", "系统菜单"
	};

	private int page;

	private UIBasePane[] panes;

	private Rect[] titleRect;
}

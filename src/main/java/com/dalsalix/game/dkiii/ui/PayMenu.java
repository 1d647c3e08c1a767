/*
 * A full-screen list of the pay items whose indices are in LABEL, drawn as stacked buttons; items
 * already active in GamePay use ui_menub. Tapping an inactive item hands its index to
 * DKIII.doBilling, tapping an active item does nothing, and a bottom-right box closes the menu.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.util.GamePay;

public class PayMenu extends JComponent
{

	public PayMenu()
	{
		menu = new String[LABEL.length];
		// The rows share 400 pixels. With four items h is 400/5 = 80, so after the extra 80-pixel
		// offset the row centres are y 160, 240, 320 and 400.
		int h = 400 / (menu.length + 1);
		int y = h;

		y += 80;

		int x = JDisplay.getWidth() >> 1;

		rect = new Rect[menu.length];
		word = new Bitmap[menu.length];
		for (int i = 0; i < menu.length; i++)
		{
			// Each box is 400x80, centred on the screen's horizontal middle, and its label image
			// is drawn at the box centre.
			rect[i] = new Rect(x - 200, y - 40, x + 200, y + 40);
			word[i] = JDisplay.createImage("ui/rmb_word"
			        + LABEL[i] + ".png");
			y += h;
		}

		// The source region of the button image, scaled into each 400x80 box.
		src = new Rect(0, 0, 185, 64);

		cancel = new Rect(
		        JDisplay.getWidth() - 64,
		        JDisplay.getHeight() - 64,
		        JDisplay.getWidth(),
		        JDisplay.getHeight());
	}

	@Override
	public void paintComponent(JGraphics g)
	{
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);

		JGraphics.createTextPaint();

		for (int i = 0; i < menu.length; i++)
		{
			if (GamePay.isActived((byte) LABEL[i]))
				g.drawImage(UIResource.get().ui_menub,
				        src, rect[i]);
			else
				g.drawImage(UIResource.get().ui_menu,
				        src, rect[i]);
			g.drawImage(word[i],
			        rect[i].left + 200, rect[i].top + 40,
			        3);
		}

		g.drawImage(UIResource.get().menuBK,
		        JDisplay.getWidth() - 32, JDisplay.getHeight() - 32,
		        3);
	}

	@Override
	public boolean onTouchPressed(PointF[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			int x = (int) points[i].x;
			int y = (int) points[i].y;

			// The close box is tested before the items. An item hit returns at once, so a tap
			// selects at most one item.
			if (cancel.contains(x, y))
			{
				dispose();
				break;
			}

			for (int n = 0; n < rect.length; n++)
			{
				if (rect[n].contains(x, y))
				{
					select(n); return true;
				}
			}
		}

		return true;
	}

	public void select(int i)
	{
		if (!GamePay.isActived((byte) LABEL[i]))
		{
			DKIII.doBilling(LABEL[i]);
		}
	}

	private Rect[] rect;
	private Rect src;

	private Rect cancel;

	private String[] menu;
	private Bitmap[] word;

	/**
	 * Each entry is a GamePay index, and the same number picks the rmb_word image.
	 */
	private static final int[] LABEL = new int[]{
			        2, 3, 4,
			        5
	};

}

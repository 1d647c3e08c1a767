/*
 * Hero list for a new game. It supplies the four portraits and animations to SelectHeroPane and
 * draws each hero's portrait, name image and job text in its window. Accepting opens
 * SelectHeroInfo for the selected index on top of the list.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroList extends SelectHeroPane {
	private Bitmap[] face;

	/**
	 * 构造方法。
	 */
	public SelectHeroList(int index) {
		super(index, "选择英雄");
		// Holds one portrait per FACE entry; paintContent skips any that are null.
		face = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			face[i] = JDisplay.createImage(FACE[i]);
		}
	}

	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	public JAnimationView createAnimation(int i) {
		// Called from the base class constructor before face is assigned, so it must not use
		// subclass fields. When an action completes, the view goes back to action 0, so the action
		// 3 started by setIndex plays once.
		return new JAnimationView(GameRecord.FILE[i], 0, 0, 0) {
			public void updateActionCompleted(int action) {
				setAction(0);
			}
		};
	}

	public Bitmap getFace(int i) {
		return face[i];
	}

	public void acceptNotify() {
		JDisplay.getCurrent().addChild(new SelectHeroInfo(getIndex()));
	}

	public void paintContent(JGraphics g, int i, Rect w) {
		if (face[i] != null) {
			g.drawImage(face[i], w.left + 9, w.bottom - 9, JGraphics.BOTTOM|JGraphics.LEFT);
		}

		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		// 绘制人物名称
		g.drawImage(UIResource.get().heroName, 0, i * 25, 100, 25, 0,
				w.left + 150, w.top + 33, JGraphics.HCENTER|JGraphics.VCENTER);
		// 绘制职业信息
		g.drawStockeString("职业" + GameData.instance.heroJobName[i], 0xff000000,
				0xfffcf88f, w.left + 150, w.bottom - 16, JGraphics.BOTTOM|JGraphics.LEFT, p);
	}
}

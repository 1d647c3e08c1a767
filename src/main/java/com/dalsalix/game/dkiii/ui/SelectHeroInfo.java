/*
 * Shows a modal detail card for one hero, chosen by index, over a dimmed screen: name, portrait,
 * three class, weapon and armour lines, an animation and wrapped description text. The card is a
 * 356x304 box centred on the display. The rects built from it in the constructor place the top
 * section, the description section and the two corner buttons. Confirming with the OK corner,
 * FIRE, the left soft key or 5 disposes the card and opens RecordCreatePane for the same index.
 * The back corner or the right soft key only disposes it.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroInfo extends JComponent {
	/**
	 * Rows are indexed by hero. paintComponent uses the row length to stack the lines upward from
	 * the portrait's bottom edge.
	 */
	private static final String[][] TEXT = {
		{ "职业:骑士", "武器:巨剑", "防具:重甲" },
		{ "职业:游侠", "武器:弩", "防具:轻甲" },
		{ "职业:术士", "武器:杖", "防具:布甲" },
		{ "职业:刺客", "武器:匕首", "防具:轻甲" } };
	private JAnimationView anim;
	private Bitmap face, back;
	private Rect bRect, tRect, dRect;
	private String[] desc;
	private int index;

	/**
	 * 构造方法。
	 */
	public SelectHeroInfo(int index) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.index = index;
		back = JDisplay.createImage("ui/select_show_back.png");
		// Centring example: on an 800x480 display xx = (800-356)>>1 = 222 and yy = (480-304)>>1 =
		// 88, so bRect spans 222..578 horizontally and 88..392 vertically.
		int xx = (JDisplay.getWidth() - 356) >> 1;
		int yy = (JDisplay.getHeight() - 304) >> 1;
		bRect = new Rect(xx, yy, xx + 356, yy + 304);
		tRect = new Rect(xx + 10, yy + 10, xx + 346, yy + 168);
		dRect = new Rect(xx + 10, yy + 176, xx + 346, yy + 287);
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(18);
		// Wraps at the top section width less 16 px, using the same 18-px size that paintComponent
		// draws with, so the wrapped lines match what is drawn.
		desc = JMath.split(GameData.instance.heroDesc[index], tRect.right
				- tRect.left - 16, p);
		// 角色初始图象
		face = JDisplay.createImage(SelectHeroList.FACE[index]);
		// 角色动画
		anim = new JAnimationView(GameRecord.FILE[index], 0, 0, 0);
		anim.install();
		anim.setLocation(tRect.right - 56, tRect.bottom - 24, 0);
	}

	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	protected void paintComponent(JGraphics g) {
		// 绘制半透明遮罩
		Paint cp = new Paint();
		cp.setColor(0xa0000000);
		g.drawRect(0, 0, getWidth(), getHeight(), cp);
		// 计算绘制位置
		int xx = (JDisplay.getWidth() - 356) >> 1;
		int yy = (JDisplay.getHeight() - 304) >> 1;
		// 绘制人物信息背景
		g.drawImage(back, xx, yy, JGraphics.TOP|JGraphics.LEFT);
		// The background is drawn twice: the second copy is mirrored and shifted 178 px, half of
		// the 356-px card.
		g.drawImage(back, JTrans.MIRROR, xx + 178, yy, JGraphics.TOP|JGraphics.LEFT);
		// 绘制角色名称
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		g.drawStockeString(GameData.instance.heroName[index], 0xff000000,
				0xffffff00, xx + 177, yy + 32, JGraphics.HCENTER|JGraphics.VCENTER, p);

		// 角色初始图象
		g.drawImage(face, tRect.left, tRect.bottom, JGraphics.BOTTOM|JGraphics.LEFT);
		// 角色职业信息
		int dx = tRect.left + 118;
		// With three rows, dy = tRect.bottom - 8 - 84. Rows are then spaced 24 px, so the last row
		// starts at tRect.bottom - 44.
		int dy = tRect.bottom - 8 - TEXT[index].length * 28;
		for (int i = 0; i < TEXT[index].length; i++) {
			g.drawStockeString(TEXT[index][i], 0xff000000, 0xffffff00, dx, dy
					+ i * 24, JGraphics.TOP|JGraphics.LEFT, p);
		}

		// 角色动画
		if (anim != null) {
			anim.update();
			anim.paint(g, null);
		}

		// 描述信息
		p.setTextSize(18);
		p.setColor(0xffffffff);
		for (int i = 0; i < desc.length; i++) {
			g.drawString(desc[i], dRect.left + 8, dRect.top + 9 + i * 20,
					JGraphics.TOP|JGraphics.LEFT, p);
		}
		// 绘制确认与返回按钮
		g.drawImage(UIResource.get().menuOK, bRect.left, bRect.bottom, JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(UIResource.get().menuBK, bRect.right, bRect.bottom, JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int n = 0; n < e.length; n++) {
			float x = e[n].x;
			float y = e[n].y;
			// Both buttons are hit circles of radius 20, centred on the card's bottom corners
			// where menuOK and menuBK are drawn.
			if (JMath.cricleCollide(x, y, bRect.left, bRect.bottom, 20)) {
				acceptNotify();
			} else if (JMath.cricleCollide(x, y, bRect.right, bRect.bottom, 20)) {
				dispose();
			}
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			acceptNotify();
			break;
		case JConstant.SOFT_RIGHT:
			dispose();
			break;
		default:
			super.onKeyPressed(key);
			break;
		}
		return true;
	}

	public void cancelNotify() {
		dispose();
		JDisplay.getCurrent().addChild(new SelectHeroList(index));
	}

	public void acceptNotify() {
		dispose();
		JDisplay.getCurrent().addChild(new RecordCreatePane(index));
	}
}

/*
 * Centred 422x388 dialog that describes one world, with a preview image, wrapped description and
 * OK and back corner buttons over a dimmed screen. The constructor collects the indices of the
 * stages that belong to the world. Confirming either enters the town (world 0) or opens
 * SelectActPane with those stages. Both confirm and back dispose the dialog. Touches are turned
 * into soft-key presses, so one handler serves both kinds of input.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.Vector;

public class SelectStagePane extends JComponent {
	/** 世界 */
	private int world;
	/** 剧情索引 */
	private int[] stage;
	/** 预览图 */
	private Bitmap preview, back;
	/** 描述 */
	private String[] desc;

	/**
	 * 构造方法。
	 */
	public SelectStagePane(int world) {
		super((JDisplay.getWidth() - 422) >> 1,
				(JDisplay.getHeight() - 388) >> 1, 422, 388);
		this.world = world;
		// 设置剧情索引
		Vector v = new Vector(3);
		for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
			if (GameData.instance.stageWorldIndex[i] == world) {
				v.addElement(new Integer(i));
			}
		}
		stage = new int[v.size()];
		for (int i = 0; i < stage.length; i++) {
			stage[i] = ((Integer) v.elementAt(i)).intValue();
		}
		// 创建描述
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		// Wraps at the dialog width less 24 px, using the same 24-px size that paintComponent
		// draws with.
		desc = JMath.split(GameData.instance.worldDesc[world], getWidth() - 24, p);
		// 加载预览图片
		try {
			String ss = GameData.instance.worldPreview[world];
			// World 0 uses a fixed preview name instead of its worldPreview entry.
			if(this.world == 0) { ss = "pBC"; }
			preview = JDisplay.createImage("ui/" + ss + ".png");
			back = JDisplay.createImage("ui/stage_back.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeNotify() {
		super.removeNotify();
		System.gc();
	}

	public void paint(JGraphics g) {
		Paint cp = new Paint();
		cp.setColor(0xa0000000);
		// The dim layer is drawn here, over the whole display, so that it comes before super.paint
		// draws the dialog on top.
		g.drawRect(0, 0, JDisplay.getWidth(), JDisplay.getHeight(), cp);
		super.paint(g);
	}

	protected void paintComponent(JGraphics g) {
		g.drawImage(back, 0, 0, JGraphics.TOP|JGraphics.LEFT);
		g.drawImage(back, JTrans.MIRROR, 211, 0, JGraphics.TOP|JGraphics.LEFT);

		Paint p = JGraphics.createTextPaint();
		p.setTextSize(24);
		// 绘制预览图片
		g.drawImage(preview, 211, 92, JGraphics.HCENTER|JGraphics.VCENTER);
		int py = 192, dx = (getWidth() >> 1);
		p.setColor(0xffffffff);
		for (int i = 0; i < desc.length; i++) {
			g.drawString(desc[i], dx, py, JGraphics.TOP|JGraphics.HCENTER, p);
			// Each line moves down by the text size, 24 px, starting at y 192 below the preview.
			py += (int) p.getTextSize();
		}
		// 绘制游戏菜单
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			if (world == 0) {
				DKIII.setCurrent(TownManager.createFromWorld());
			} else {
				JDisplay.getCurrent().addChild(new SelectActPane(stage));
			}
			// dispose runs after the next screen is set up, on both branches.
			dispose();
			break;
		case JConstant.SOFT_RIGHT:
			dispose();
			break;
		}
		return true;
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int n = 0; n < e.length; n++) {
			float x = e[n].x;
			float y = e[n].y;
			// Converts to dialog-local coordinates so the corner buttons match where
			// paintComponent draws them.
			int xx = (int) x - getX();
			int yy = (int) y - getY();
			if (JMath.cricleCollide(xx, yy, 0, getHeight(), 20)) {
				onKeyPressed(JConstant.SOFT_LEFT);
			} else if (JMath.cricleCollide(xx, yy, getWidth(), getHeight(), 20)) {
				onKeyPressed(JConstant.SOFT_RIGHT);
			}
		}
		return true;
	}
}

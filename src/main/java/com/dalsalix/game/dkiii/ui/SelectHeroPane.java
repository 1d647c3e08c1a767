/*
 * Base full-screen hero picker. It lays out one window per hero in a two-column grid, draws the
 * dimmed backdrop, title, window backgrounds and hero animations, and handles key and touch
 * selection. Subclasses fill it in through the createAnimation, paintContent, paintContentb and
 * isShowContent hooks and react to acceptNotify. The selected index is shared state: setIndex
 * changes it and starts action 3 on that hero's animation, and update advances every animation
 * each frame.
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
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JTrans;
import com.dalsalix.game.dkiii.util.GameRecord;

public class SelectHeroPane extends BasePane {
	/** 人物头像 */
	public static final String[] 
	                          FACE = {"face0.png", "face1.png", "face2.png", "face3.png"};
	private static final int H = 200;
	/** 动画 */
	private JAnimationView[] hero;
	/** 标题图象 */
	private Bitmap title, back;
	/** 信息窗口 */
	private Rect[] window;
	/** 标签 */
	private String[][] label;
	/** 索引值 */
	private int index;

	/**
	 * 构造方法。
	 */
	public SelectHeroPane(int index, String title) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.index = index;
		try {
			// 加载选择人物标题
			this.title = JDisplay.createImage("ui/select_hero_title.png");
			// 加载选择人物背景
			this.back = JDisplay.createImage("ui/select_hero_back.png");
			int centerX = (getWidth() / 2);
			int centerY = ((getHeight() - 80) / 2);
			label = new String[GameRecord.HERO_SIZE][];
			hero = new JAnimationView[GameRecord.HERO_SIZE];
			window = new Rect[GameRecord.HERO_SIZE];
			for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
				// 创建人物动画
				hero[i] = createAnimation(i);
				if (hero[i] != null) {
					hero[i].setDirection(2);
					hero[i].install();
				}
				// 初始化信息窗口
				int xx = (i % 2) * 340 + 80;
				int yy = (i / 2) * 200 + 68;
				window[i] = new Rect(xx, yy, xx + 297, yy + 187);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeNotify() {
		super.removeNotify();
		title = null;
		back = null;
		System.gc();
	}

	/**
	 * Replaces a hero animation after construction and applies the same direction and install
	 * steps as the constructor.
	 */
	public void setAnimation(JAnimationView v, int i) {
		hero[i] = v;
		if (hero[i] != null) {
			hero[i].setDirection(2);
			hero[i].install();
		}
	}

	public JAnimationView getAnimation(int i) {
		return hero[i];
	}

	public JAnimationView createAnimation(int i) {
		return null;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * 设置索引值。
	 * 
	 * @param i
	 *            索引值
	 */
	public void setIndex(int i) {
		index = i;
		// Starts action 3 only on the newly selected hero; the other animations keep their current
		// action.
		if (hero[index] != null) {
			hero[index].setAction(3);
		}
	}

	public void update() {
		// 刷新人物动画
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			if (hero[i] != null)
				hero[i].update();
		}
	}
	
	public void paintContent(JGraphics g, int i, Rect w) {}
	public void paintContentb(JGraphics g, int i, Rect w) {}
	public boolean isShowContent(int i) { return true; }

	protected void paintComponent(JGraphics g) {
		// 绘制半透明遮罩
		Paint cp = new Paint();
		cp.setColor(0xa0000000);
		g.drawRect(0, 0, getWidth(), getHeight(), cp);
		// 绘制标题
		g.drawImage(title, getWidth() >> 1, 4, JGraphics.TOP|JGraphics.HCENTER);
		Paint p = JGraphics.createTextPaint();
		// 绘制菜单
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			// 绘制人物背景
			g.drawImage(back, window[i].left, window[i].top, JGraphics.TOP|JGraphics.LEFT);
			// Each window background is the image drawn at the left and again mirrored 148 px to
			// the right.
			g.drawImage(back, JTrans.MIRROR, window[i].left + 148,
					window[i].top, JGraphics.TOP|JGraphics.LEFT);
			// 绘制人物信息
			if (isShowContent(i)) {
				paintContent(g, i, window[i]);
			} else {
				paintContentb(g, i, window[i]);
			}
		}
		// 绘制人物动画
		for (int i = 0; i < GameRecord.HERO_SIZE; i++) {
			if (hero[i] != null) {
				// Positions are reapplied every paint, in each window's bottom-right area.
				// Animations are drawn after all the windows so they stay on top of the content.
				hero[i].setLocation(window[i].right - 56,
						window[i].bottom - 44, 0);
				hero[i].paint(g, null);
			}
		}
		// 绘制返回按钮
		g.drawImage(UIResource.get().menuBK, getWidth() - 32, getHeight() - 32, JGraphics.HCENTER|JGraphics.VCENTER);
	}

	public boolean hasOK() {
		return false;
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int n = 0; n < e.length; n++) {
			float x = e[n].x;
			float y = e[n].y;
			// The back button's hit area is a 32-px circle around the point where menuBK is drawn.
			// It is checked before the windows and returns at once.
			if (JMath.cricleCollide(x, y, getWidth() - 32, getHeight() - 32, 32)) {
				dispose();
				return true;
			}
			for(int i = 0; i < window.length; i++) {
				// A tap inside a window both selects that hero and accepts it, so touch input
				// needs no separate confirm step.
				if(window[i].contains((int)x, (int)y)) {
					setIndex(i);
					acceptNotify();
				}
			}
		}
		return super.onTouchPressed(e);
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case JConstant.UP:
		case JConstant.NUM2:
			// UP and DOWN move the selection one step, kept within 0..3, in index order rather
			// than by grid row.
			if(index > 0)
				setIndex(index - 1);
			break;
		case JConstant.DOWN:
		case JConstant.NUM8:
			if(index < 3)
				setIndex(index + 1);
			break;
		case JConstant.FIRE:
		case JConstant.SOFT_LEFT:
		case JConstant.NUM5:
			acceptNotify();
			break;
		case JConstant.SOFT_RIGHT:
			cancelNotify();
			break;
		default:
			super.onKeyPressed(key);
			break;
		}
		return true;
	}
}

/*
 * A full-screen confirmation pane for one purchasable item, chosen by index. The constructor
 * builds a description from GamePay's label and text tables and the AAA price table, wraps it to
 * the screen width, and places a confirm box bottom-left and a cancel box bottom-right. Confirming
 * calls send, and the billing callback moves state from STATE_COMMON to STATE_SUCCEED or
 * STATE_FAILED, after which the left box closes the pane. Touches become key codes 32 and 64, so
 * touch and keys share onKeyPressed, and the static flag A tracks whether an instance is attached.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import cn.telvebex.gamebilling.api.GameInterface;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

public class PayInfoPane extends JComponent
{

	@Override
	public void addNotify()
	{
		super.addNotify();
		// A is set on attach and cleared on detach. If two instances were attached at once,
		// removing either one would clear it.
		A = true;
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		A = false;
	}

	public PayInfoPane(int index)
	{
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());

		final Paint p = JGraphics.createTextPaint();
		p.setTextSize(32);

		this.index = index;

		// Segments are joined with |r markers before the whole text is wrapped.
		StringBuffer b = new StringBuffer();
		b.append("\u6e38\u620f\u540d\u79f0\uff1a\u6697\u9ed1\u542f\u793a\u5f552\u9ed1\u6697\u738b\u671d");
		b.append("|r");
		b.append("\u670d\u52a1\u63d0\u4f9b\u5546\uff1a\u4e5d\u53f7");
		b.append("|r");
		b.append("\u9053\u5177\u540d\u79f0\uff1a" + GamePay.LABEL[index]);
		b.append("|r");
		b.append(GamePay.TEXT[index]);
		b.append("|r");
		// The price line shows AAA[index]*100 next to AAA[index]. Index 0 gives 400 and 4; every
		// other index gives 200 and 2.
		b.append("\u8d44\u8d39\u8bf4\u660e\uff1a" + (AAA[index] * 100)
				+ "\u70b9\uff08\u6298\u5408" + AAA[index] + "\u5143\uff09");
		b.append("|r");
		b.append("\u70b9\u51fb\u201c\u786e\u8ba4\u201d\u6309\u94ae\u53d1\u9001\u77ed\u4fe1\u786e\u8ba4\u8d2d\u4e70\u3002");

		// Wraps to the screen width less a 30-pixel margin on each side, measured with the same
		// 32-pixel paint used for drawing.
		doc = JMath.split(b.toString(), JDisplay.getWidth() - 30 * 2, p);

		// The buttons are 153x64 boxes in the bottom corners. Because the pane covers the whole
		// display, touches are tested against them in screen coordinates.
		left = new Rect(
		        0,
		        JDisplay.getHeight() - 64,
		        153,
		        JDisplay.getHeight());
		right = new Rect(
		        JDisplay.getWidth() - 153,
		        JDisplay.getHeight() - 64,
		        JDisplay.getWidth(),
		        JDisplay.getHeight());

		// The title image is loaded per index, so an image must exist for every index used.
		title = JDisplay.createImage("ui/rmb_word" + index + ".png");
	}

	@Override
	public void paintComponent(JGraphics g)
	{
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);

		g.drawImage(title,
		        JDisplay.getWidth() >> 1, 24 * 2 + 4,
		        17);

		Paint p = JGraphics.createTextPaint();
		p.setTextSize(32);

		switch (state)
		{
		case STATE_COMMON:
			// Text starts at y 120, and each line moves down by the paint's text size of 32.
			int py = 60 * 2;
			for (int i = 0; i < doc.length; i++)
			{
				g.drawString(doc[i],
				        30,
				        py,
				        20, p);
				py += (int) p.getTextSize();
			}
			py += 8;
			g.drawImage(UIResource.get().ui_button,
			        left.left, left.top,
			        0);
			g.drawImage(UIResource.get().ui_button,
			        right.left, right.top,
			        0);
			// The labels sit 76 and 32 pixels in from each box's corner, near the middle of a
			// 153x64 box.
			g.drawString("确认",
			        left.left + 76, left.top + 32,
			        3,
			        p);
			g.drawString("取消",
			        right.left + 76, right.top + 32,
			        3,
			        p);
			break;
		// Result screens draw only the left box. The right box is still hit-tested, but key 64
		// does nothing outside STATE_COMMON.
		case STATE_SUCCEED:
			g.drawString("购买成功",
			        getWidth() >> 1, getHeight() >> 1,
			        3,
			        p);
			g.drawImage(UIResource.get().ui_button,
			        left.left, left.top,
			        0);
			g.drawString("继续",
			        left.left + 76, left.top + 32,
			        3,
			        p);
			break;
		case STATE_FAILED:
			g.drawString("购买失败",
			        getWidth() >> 1, getHeight() >> 1,
			        3,
			        p);
			g.drawImage(UIResource.get().ui_button,
			        left.left, left.top,
			        0);
			g.drawString("继续",
			        left.left + 76, left.top + 32,
			        3,
			        p);
			break;
		}
	}

	@Override
	public boolean onKeyPressed(int key)
	{
		switch (key)
		{
		// Code 32 confirms; a touch on the left box sends this code.
		case 32:
			switch (state)
			{
			case STATE_COMMON:
				switch (index)
				{
				// Index 5's reward adds five max-exp gains. At level 95, 95+5=100 is over 99, so a
				// popup asks first and its accept calls send; at level 94, 99 is not over 99, so
				// send runs at once.
				case 5:
					if ((GameRecord.getLevel() + 5) > 99)
					{
						JDisplay.getCurrent().addPopups(
						        new GameDialog("人物等级最高只能达到99级|r超过99级之后升级功能无效|r是否继续使用"
						                + GamePay.LABEL[index],
						                (byte) 1)
						        {

							        @Override
							        public void acceptNotify()
							        {
								        dispose();
								        PayInfoPane.this.send();
							        }
						        }
						);
					}
					else
					{
						send();
					}
					break;
				default:
					send();
					break;
				}
				break;
			case STATE_FAILED:
			case STATE_SUCCEED:
				dispose();
				break;
			}
			break;
		// Code 64 cancels only while the offer is shown.
		case 64:
			if (state == STATE_COMMON)
			{
				dispose();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] points)
	{
		// Only the first point that lands in either box is handled.
		for (int i = 0; i < points.length; i++)
		{
			int x = (int) points[i].x;
			int y = (int) points[i].y;

			if (left.contains(x, y))
			{
				onKeyPressed(32);
				break;
			}
			else if (right.contains(x, y))
			{
				onKeyPressed(64);
				break;
			}

		}
		return true;
	}

	public void send()
	{
		// State changes only inside the callback, so the offer stays on screen until billing
		// answers. A user cancel disposes the pane without showing a result.
		GameInterface
		        .doBilling(true, LOOP[index], GamePay.ID[index], new GameInterface.BillingCallback()
		        {
			        @Override
			        public void onBillingFail()
			        {
				        state = STATE_FAILED;
			        }

			        @Override
			        public void onBillingSuccess()
			        {
				        // The reward is applied before the success screen is shown.
				        onSucceed(index);
				        state = STATE_SUCCEED;
			        }

			        @Override
			        public void onUserOperCancel()
			        {
				        dispose();
			        }
		        }
		        );
	}

	@Override
	public void update()
	{

		switch (state)
		{
		case STATE_FAILED:
			break;
		case STATE_SUCCEED:
			break;
		}
	}

	public void onSucceed(int id)
	{
		// Marks the item active, applies its reward, then saves the payment record. The reward
		// cases that change the hero save it themselves.
		GamePay.active((byte) id);

		succeed(id);
		GameRecord.savePay();
	}

	private String[] doc;

	private int state;
	private int index;

	private Bitmap title;

	private Rect left, right;

	public static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	/**
	 * Index 4 adds 100000 gold. Index 5 adds 30000 gold and five max-exp gains. Index 6 raises the
	 * skill modifier by 5 and resets stat points. Every other index gets only the activation done
	 * in onSucceed.
	 */
	protected void succeed(int index)
	{
		switch (index)
		{
		case 4:
			GameRecord.changeGold(100000);
			GameRecord.saveHero();
			break;
		case 5:
			GameRecord.changeGold(30000);
			// While a SceneManager is current, experience goes through its live hero; otherwise it
			// goes straight to the stored status.
			if (JDisplay.getCurrent() instanceof SceneManager)
			{
				SceneManager manager = (SceneManager) JDisplay.getCurrent();
				for (int i = 0; i < 5; i++)
				{
					manager.getHero()
					        .changeExp(GameRecord.getStatus().getMaxExp());
				}
			}
			else
			{
				for (int i = 0; i < 5; i++)
				{
					GameRecord.getStatus()
					        .changeExp(GameRecord.getStatus().getMaxExp());
				}
			}
			GameRecord.saveHero();
			break;
		case 6:
			GameRecord.setSkillModify(GameRecord.getSkillModify() + 5);
			// Points are reset and the status recomputed after the modifier changes, so the new
			// value is in place before saving.
			GameRecord.getStatus().resetPoint();
			GameRecord.getStatus().update();
			GameRecord.saveHero();
			break;
		default:
		}
	}

	public static final int STATE_COMMON = 0x0;
	public static final int STATE_SUCCEED = 0x1;
	public static final int STATE_FAILED = 0x2;

	/**
	 * LOOP and AAA each hold ten entries, indexed the same way as the pane's index; any index of
	 * 10 or more makes the constructor's AAA lookup throw.
	 */
	public static final boolean[] LOOP = new boolean[]{
			                false, false, false, false, true,
			                true, true, true, true, true
	};

	public static final byte[] AAA = new byte[]{
			4, 2, 2, 2, 2, 2, 2, 2, 2, 2
	};

	public static boolean A = false;
}

/*
 * A centred 320x180 pane that switches music on or off. paintComponent draws two stacked buttons,
 * and JMusic.isOn() decides which one gets the highlighted image. A touch on either button sets
 * the music and disposes the pane, and a touch on the corner box only disposes it. The key handler
 * can only close the pane.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMusic;

public class GameSoundPane extends JComponent {

    public GameSoundPane()
    {
        // Centres the pane on screen. On an 800x480 display the origin is (240, 150), since
        // (800-320)>>1 is 240 and (480-180)>>1 is 150.
        super((JDisplay.getWidth() - 320) >> 1, (JDisplay.getHeight() - 180) >> 1, 320, 180);
        int _cx = getWidth() >> 1;

        // Both boxes are in pane-local coordinates and are 126 wide around the centre. The on box
        // spans y 28..91 and the off box y 88..151, so both contain y 88..91; the on box wins
        // there because it is tested first.
        onRect = new Rect(_cx - 63, 28, _cx + 63, 92);
        offRect = new Rect(_cx - 63, 88, _cx + 63, 152);

        // The close box is 64x64, centred on the pane's bottom-right corner, where menuBK is
        // drawn.
        rect = new Rect(
			        getWidth() - 32,
			        getHeight() - 32,
			        getWidth() + 32,
			        getHeight() + 32);
    }

    @Override
    protected void paintComponent(JGraphics g)
    {
        UIResource.paintWindow(g, 0, 0, getWidth(), getHeight());

	final int _cx = getWidth() >> 1;

        // The current setting is drawn with ui_menu and the other choice with ui_menub. The
        // centres at y 60 and 120 match the centres of onRect and offRect.
        if (JMusic.isOn())
		g.drawImage(UIResource.get().ui_menu,
			    _cx, 60, JGraphics.HCENTER|JGraphics.VCENTER);
	else
		g.drawImage(UIResource.get().ui_menub,
			    _cx, 60, JGraphics.HCENTER|JGraphics.VCENTER);
	g.drawStockeString("开",
			   Color.BLACK,
			   Color.WHITE,
			   _cx, 60,
			   JGraphics.HCENTER|JGraphics.VCENTER);
	
	if (!JMusic.isOn())
		g.drawImage(UIResource.get().ui_menu,
			    _cx, 120, JGraphics.HCENTER|JGraphics.VCENTER);
	else
		g.drawImage(UIResource.get().ui_menub,
			    _cx, 120, JGraphics.HCENTER|JGraphics.VCENTER);
	g.drawStockeString("关",
			   Color.BLACK,
			   Color.WHITE,
			   _cx, 120,
			   JGraphics.HCENTER|JGraphics.VCENTER);
	
	g.drawImage(UIResource.get().menuBK,
                    getWidth(), getHeight(),
                    JGraphics.HCENTER|JGraphics.VCENTER);
    }

    @Override
    public boolean onTouchPressed(PointF[] points)
    {
        for (int i = 0; i < points.length; i++)
        {
	    // Touch points arrive in screen coordinates and are shifted into pane-local ones before
	    // the boxes are tested.
	    int _x = (int) points[i].x - getX();
	    int _y = (int) points[i].y - getY();

	    // The close box is tested first. Each match breaks the loop, so a press triggers at most
	    // one action.
	    if (rect.contains(_x, _y)) { dispose(); break; }
            if (onRect.contains(_x, _y))
	    {
		JMusic.on();
		dispose();
		break;
	    }
	    if (offRect.contains(_x, _y))
	    {
		    JMusic.off();
		    dispose();
		    break;
	    }
        }
        // Every press is reported as consumed, even one outside the pane.
        return true;
    }

    @Override
    public boolean onKeyPressed(int key)
    {
        int y = getHeight() - 32 - 24;
        switch (key)
        {
	case JConstant.FIRE:
        case JConstant.SOFT_LEFT:
        case JConstant.NUM5:
			dispose();
        	break;
        }
        return true;
    }
    private Rect rect;
    private Rect onRect;
    private Rect offRect;
}

/*
 * A dialog for stepping an integer within [min, max]. It shows the number as "value / max" between
 * two divider lines, with OK and back images in the bottom corners. Up or 2 increments and Down or
 * 8 decrements, each clamped at its bound, and callers read the result through getValue.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JDialog;
import com.dalsalix.framework.util.JMath;

public class InputDialog extends JDialog {

    public InputDialog(String title, int value, int max)
    {
    	// The lower bound defaults to 0.
    	this(title, value, 0, max);
    }
    
    public int getMin(){ return min; }
    public int getMax(){ return max; }

    public InputDialog(String title, int value, int min, int max)
    {
        // Fixed 32-pixel side margins make the width equal to the display width minus 64.
        setBounds(32, (JDisplay.getHeight() - 56) >> 1, JDisplay.getWidth() - 64, 80);

        this.title = title;
	// The starting value is stored as given; clamping applies only when a key steps it.
	this.value = value;
        this.min = min;
	this.max = max;
    }
    
    public int getValue(){ return value; }

    @Override
    protected void paintComponent(JGraphics g)
    {
        int w = getWidth();
        int h = getHeight();

	UIResource.paintDimWindow(g, 0, 0, w, h);
	
	int _cx = w >> 1;
	int _cy = h >> 1;

	final Paint paint = JGraphics.createTextPaint();

	g.drawStockeString(title,
			   0x323232, 0xFAFAFA,
			   _cx, 22,
			   JGraphics.BOTTOM|JGraphics.HCENTER);

	paint.setColor(-1);
        g.drawString("/",
                     _cx, _cy, JGraphics.HCENTER|JGraphics.VCENTER, paint);
	        
	// Max is left-aligned 8 pixels right of the slash and value is right-aligned 8 pixels left of
	// it. This keeps the slash centred whatever the digit counts are.
	g.drawString(String.valueOf(max),
                     _cx + 8, _cy, JGraphics.VCENTER|JGraphics.LEFT, paint);
	        
	g.drawString(String.valueOf(value),
                     _cx - 8, _cy, JGraphics.VCENTER|JGraphics.RIGHT, paint);
	
	paint.setColor(0xFFAA8D60);
        g.drawLine(6, 24, w - 6, 24, paint);
        g.drawLine(6, h - 24, w - 6, h - 24, paint);
	
	g.drawImage(UIResource.get().menuOK,
		    0, h,
		    JGraphics.BOTTOM|JGraphics.LEFT);
	g.drawImage(UIResource.get().menuBK,
                    w, h,
                    JGraphics.BOTTOM|JGraphics.RIGHT);
    }

    @Override
    public boolean onKeyTyped(int key)
    {
        switch (key)
        {
        case JConstant.UP:
        case JConstant.NUM2:
            // Clamped at max: with max 10 and value 10, another Up leaves it at 10.
            value = JMath.min(max, value + 1);
            break;
        case JConstant.DOWN:
        case JConstant.NUM8:
            // Clamped at min: with min 0 and value 0, another Down leaves it at 0.
            value = JMath.max(min, value - 1);
            break;
        }
        // Every key is consumed, including keys that change nothing.
        return true;
    }
    private String title;
    private int min, max, value;
}

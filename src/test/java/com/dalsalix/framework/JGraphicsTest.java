package com.dalsalix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalsalix.framework.util.JTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** JGraphics draws on a real bitmap: J2ME anchors, region transforms and clips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JGraphicsTest {
	/**
	 * NONE is 0, the value of every pixel in a new ARGB_8888 bitmap, so it means "nothing drawn".
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, NONE = 0;

	private Bitmap screen;
	private JGraphics g;

	@Before
	public void setUp() {
		screen = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		g = new JGraphics(new Canvas(screen));
	}

	private static Bitmap image(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** First and last rows holding a drawn pixel in the given column range. */
	private int[] rows(int x0, int x1) {
		int top = -1, bottom = -1;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = x0; x < x1; x++) {
				if (screen.getPixel(x, y) != NONE) {
					if (top < 0) top = y;
					bottom = y;
				}
			}
		}
		return new int[] { top, bottom };
	}

	@Test
	public void anchorsPlaceImagesRegionsAndText() {
		Bitmap img = image(10, 6, RED);
		// centred on (50, 40): covers x 45..54, y 37..42
		g.drawImage(img, 50, 40, JGraphics.HCENTER | JGraphics.VCENTER);
		// HCENTER takes off half the width (50 - 5 = 45), VCENTER half the height (40 - 3 = 37).
		assertEquals(RED, screen.getPixel(45, 37));
		assertEquals(RED, screen.getPixel(54, 42));
		assertEquals(NONE, screen.getPixel(44, 40));
		assertEquals(NONE, screen.getPixel(55, 40));
		assertEquals(NONE, screen.getPixel(50, 36));
		assertEquals(NONE, screen.getPixel(50, 43));
		// bottom-right on (20, 20): covers x 10..19, y 14..19
		g.drawImage(img, 20, 20, JGraphics.BOTTOM | JGraphics.RIGHT);
		// 20 - 10 = 10 and 20 - 6 = 14. The anchor point itself stays outside the image.
		assertEquals(RED, screen.getPixel(10, 14));
		assertEquals(RED, screen.getPixel(19, 19));
		assertEquals(NONE, screen.getPixel(20, 19));
		assertEquals(NONE, screen.getPixel(19, 20));

		// a 2x1 region, red left / blue right, turned 90 degrees clockwise: 1x2, red on top;
		// the anchor uses the turned size (bottom-left on (100, 10) covers y 8..9)
		Bitmap two = image(4, 1, BLUE);
		// Pixel 1 red, pixel 2 blue from the fill, so the region x 1..2 reads red then blue.
		two.setPixel(1, 0, RED);
		g.drawImage(two, 1, 0, 2, 1, JTrans.ROT90, 100, 10, JGraphics.BOTTOM | JGraphics.LEFT);
		assertEquals(RED, screen.getPixel(100, 8));
		assertEquals(BLUE, screen.getPixel(100, 9));
		assertEquals(NONE, screen.getPixel(101, 8));
		assertEquals(NONE, screen.getPixel(100, 7));
		// mirrored: blue left, red right
		g.drawImage(two, 1, 0, 2, 1, JTrans.MIRROR, 110, 10, 0);
		// Anchor 0 places the region with its top-left on (110, 10).
		assertEquals(BLUE, screen.getPixel(110, 10));
		assertEquals(RED, screen.getPixel(111, 10));
		assertEquals(NONE, screen.getPixel(112, 10));

		// text hangs below a TOP anchor and stands above a BOTTOM anchor
		Paint p = JGraphics.createTextPaint();
		p.setColor(BLUE);
		g.drawString("MH", 150, 60, JGraphics.TOP | JGraphics.LEFT, p);
		int[] top = rows(150, 200);
		// Only the order of the rows is checked, not exact rows, so font metrics can vary.
		assertTrue(top[0] >= 60 && top[1] > top[0]);
		// Erased so that rows sees only the second string.
		screen.eraseColor(NONE);
		g.drawString("MH", 150, 60, JGraphics.BOTTOM | JGraphics.LEFT, p);
		int[] bottom = rows(150, 200);
		assertTrue(bottom[1] < 60 && bottom[1] > bottom[0]);
	}

	@Test
	public void clipReplacesFollowsTranslateAndRestores() {
		Paint p = new Paint();
		p.setColor(RED);
		// Taken before any clip, so the whole screen can be given back at the end.
		Rect whole = g.getClipBounds();

		g.save();
		g.setClip(10, 10, 5, 5);
		g.drawRect(0, 0, 200, 120, p);
		g.restore();
		// The clip 10, 10, 5, 5 covers x and y 10..14.
		assertEquals(RED, screen.getPixel(10, 10));
		assertEquals(RED, screen.getPixel(14, 14));
		assertEquals(NONE, screen.getPixel(15, 14));
		assertEquals(NONE, screen.getPixel(9, 10));

		// a second clip replaces the first one, even outside it (J2ME setClip);
		// clips are in translated coordinates
		g.translate(100, 50);
		g.setClip(0, 0, 10, 10);
		g.setClip(20, 20, 4, 4);
		p.setColor(BLUE);
		g.drawRect(-100, -50, 200, 120, p);
		// With the translation of (100, 50), the clip 20, 20, 4, 4 covers x 120..123 and y 70..73
		// on the screen.
		g.translate(-100, -50);
		assertEquals(BLUE, screen.getPixel(120, 70));
		assertEquals(BLUE, screen.getPixel(123, 73));
		assertEquals(NONE, screen.getPixel(124, 73));
		// (100, 50) lies inside the first clip, so staying empty proves the second clip replaced
		// it.
		assertEquals(NONE, screen.getPixel(100, 50));

		// the bounds taken before give the whole screen back (as JStageView does)
		g.setClip(whole);
		g.drawRect(0, 0, 200, 120, p);
		assertEquals(BLUE, screen.getPixel(0, 0));
		assertEquals(BLUE, screen.getPixel(199, 119));
	}
}

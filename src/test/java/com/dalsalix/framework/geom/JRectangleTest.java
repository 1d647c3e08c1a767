package com.dalsalix.framework.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The attack box rule: a box in front of a sprite is mirrored by its direction, then tested for a hit. */
public class JRectangleTest {

	@Test
	public void mirroredAttackBoxHitsOnlyTheSideFaced() {
		// 30 wide in front of a sprite at x = 0 facing right (direction 0)
		JRectangle right = new JRectangle(10, -20, 30, 20);
		// Direction 0 leaves the box as given.
		right.transform(0, 0, 0);
		assertEquals(10, right.x);

		// the same box facing left (direction 2, bit 2 mirrors about x = 0)
		JRectangle left = new JRectangle(10, -20, 30, 20);
		left.transform(2, 0, 0);
		// Mirrored about x = 0, the box gets x = -(10 + 30) = -40. y and width are kept.
		assertEquals(-40, left.x);
		assertEquals(-20, left.y);
		assertEquals(30, left.width);

		// a target standing left of the sprite is hit only by the left-facing box
		assertTrue(left.intersects(-35, -10, 10, 10));
		assertFalse(right.intersects(-35, -10, 10, 10));
		// touching edges do not hit, and an empty box never hits
		assertFalse(left.intersects(-10, -10, 10, 10));
		// Zero width, so no hit even against a target covering it.
		assertFalse(new JRectangle(0, 0, 0, 10).intersects(-5, -5, 20, 20));
	}
}

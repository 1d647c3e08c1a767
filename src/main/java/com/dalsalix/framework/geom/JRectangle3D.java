/*
 * Extends JRectangle with a z position and depth, giving a box stored as origin and size. The 3D
 * tests check the z range here and pass the x and y check to the JRectangle methods. transform3D
 * mirrors the box around an anchor and rebuilds it from sorted corners.
 */
package com.dalsalix.framework.geom;

import com.dalsalix.framework.util.JMath;

public class JRectangle3D extends JRectangle {
	public int z, depth;

	public JRectangle3D(int x, int y, int z, int width, int height, int depth) {
		super(x, y, width, height);
		this.z = z;
		this.depth = depth;
	}

	public JRectangle3D() {
		this(0, 0, 0, 0, 0, 0);
	}

	public void set(int x, int y, int z, int width, int height, int depth) {
		super.set(x, y, width, height);
		this.z = z;
		this.depth = depth;
	}

	/**
	 * z and depth are offsets added to the current values.
	 */
	public void translate(int x, int y, int z, int width, int height, int depth) {
		super.translate(x, y, width, height);
		this.z += z;
		this.depth += depth;
	}

	public JPoint3D getLocation3D() {
		return new JPoint3D(x, y, z);
	}
	
	/**
	 * Built as a JDimension3D, so depth is kept even though the declared return type is
	 * JDimension.
	 */
	public JDimension getSize3D() {
		return new JDimension3D(width, height, depth);
	}
	
	/**
	 * Half-open along each axis, and zero or negative depth contains nothing.
	 */
	public boolean contain3D(int x, int y, int z) {
		return depth > 0 && x >= this.x && y >= this.y
				&& x < this.x + width && y < this.y + height
				&& z >= this.z && z < this.z + depth;
	}
	
	public boolean contain3D(JPoint3D p) {
		return contain3D(p.x, p.y, p.z);
	}
	
	/**
	 * Both boxes need positive depth, the z range must fit inside this one, and the x and y
	 * containment is left to JRectangle.contain.
	 */
	public boolean contain3D(int x, int y, int z, int width, int height, int depth) {
		return depth > 0 && this.depth > 0
				&& z >= this.z && z + depth <= this.z + this.depth
				&& super.contain(x, y, width, height);
	}
	
	public boolean contain3D(JRectangle3D r) {
		return contain3D(r.x, r.y, r.z, r.width, r.height, r.depth);
	}
	
	/**
	 * Overlap on z is strict, so boxes that only touch at a z face do not intersect.
	 */
	public boolean intersects3D(int x, int y, int z, int width, int height, int depth) {
		return depth > 0 && this.depth > 0
				&& z + depth > this.z && z < this.z + this.depth
				&& super.intersects(x, y, width, height);
	}
	
	public boolean intersects3D(JRectangle3D r) {
		return intersects3D(r.x, r.y, r.z, r.width, r.height, r.depth);
	}
	
	public JBox toBox3D() {
		return new JBox3D(x, y, z, x + width, y + height, z + depth);
	}
	
	public void transform3D(int trans, int ax, int ay, int az) {
		// Works on corners so each mirror reflects both ends, and the box is then rebuilt from
		// them.
		int x0 = x, y0 = y, z0 = z;
		int x1 = x + width, y1 = y + height, z1 = z + depth;
		// Bit 2 mirrors horizontally around ax, bit 1 mirrors vertically around ay
		if((trans & 2) != 0) {
			// Reflecting around ax gives 2ax - x; for example x0 3 and x1 7 around ax 5 become 7
			// and 3.
			x0 -= (x0 - ax) * 2;
			x1 -= (x1 - ax) * 2;
		}
		if((trans & 1) != 0) {
			y0 -= (y0 - ay) * 2;
			y1 -= (y1 - ay) * 2;
		}
		// Sorting puts the swapped ends back in order, so the example above returns to x 3 with
		// width 4.
		x = JMath.min(x0, x1);
		y = JMath.min(y0, y1);
		z = JMath.min(z0, z1);
		width = JMath.max(x0, x1) - x;
		height = JMath.max(y0, y1) - y;
		depth = JMath.max(z0, z1) - z;
	}
}

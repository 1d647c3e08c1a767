/*
 * Declares a polygon type in the geometry package with no members.
 */
package com.dalsalix.framework.geom;

public class JPolygon {
}

/*
 * Interface for views that report their current horizontal and vertical scroll offsets.
 */
package kr.co.quaderen.view;

public interface ScrollPosition {
	public float scrollYPoint();
	public float scrollXPoint();
}

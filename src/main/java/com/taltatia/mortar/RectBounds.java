package com.taltatia.mortar;

/**
 * Edges of a rectangle (viewport or ad frame) as Provider_MoPubBackend sets and reads them.
 */
class RectBounds
{
	public int m_left;
	public int m_top;
	public int m_right;
	public int m_bottom;
}

package com.taltatia.mortar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mopub.mobileads.MoPubView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad view whose rendered content is read back as pixels; m_hasChanged records border or scale
 * changes until HasChangedSinceLastCheck consumes it.
 */
class CustomAdUnit extends MoPubView
	{		
	// variables
	private int m_height;
	private int m_width;
	private boolean m_hasChanged;
	private Map<String, String> m_trackingParameters;
	private int m_leftBorder;
	private int m_topBorder;
	private float m_scaleWidth;
	private float m_scaleHeight;
	private boolean m_hasBeenAdded;
	private boolean m_isLoaded;
	private URL m_clickURL;
	private String m_adSpaceAlias;
	
	
	// constructors
	public CustomAdUnit (Activity activity, String adSpaceAlias,int width, int height)
		{
		super(activity);
		
		// hide ad space until loaded
		setVisibility(View.GONE);

		m_adSpaceAlias = adSpaceAlias;
		m_width = width;
		m_height = height;
		m_scaleWidth = 1.0f;
		m_scaleHeight = 1.0f;
		m_isLoaded = false;
		m_hasChanged = false;
		m_hasBeenAdded = false;
		
		m_trackingParameters = new HashMap<String, String>();
		
		m_clickURL = null;
		
		
		} // CustomAdUnit
	
	// public methods
	public void FlagChanged ()
		{
		m_hasChanged = true;
		} // FlagChanged
	
	public String GetAdSpaceAlias ()
		{
		return (m_adSpaceAlias);
		} // GetAdSpaceAlias
	
	public URL GetClickURL ()
		{
		return (m_clickURL);
		} // GetClickURL
	
	public int GetHeight ()
		{
		return (m_height);
		} // GetHeight
	
	public float GetHeightScale ()
		{
		return (m_scaleHeight);
		} // GetHeightScale
	
	/**
	 * Renders the view offscreen and samples it back down to width x height pixels, stored row by
	 * row. Example: width 100 at scale 1.5 captures 150 columns, and output column 10 reads
	 * captured column 15.
	 */
	public int[] GetPixelData ()
		{
		// get border coords
		int leftBorder = m_leftBorder;
		int topBorder = m_topBorder;
		int width = m_width;
		int height = m_height;
		float scaleWidth = m_scaleWidth;
		float scaleHeight = m_scaleHeight;
		
		
		// calculate required sizes
		int desiredWidth = (int)((float)width * scaleWidth);
		int desiredHeight = (int)((float)height * scaleHeight);
		
		// create bitmap to read from
		Bitmap buffer = Bitmap.createBitmap(desiredWidth + leftBorder, desiredHeight + topBorder, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buffer);
		
		// allocate array for intermediate pixels
		int[] pixels = new int[desiredWidth * desiredHeight];
		
		// render ad space
		draw(canvas);
		
		// get pixels
		buffer.getPixels(pixels, 0, desiredWidth, leftBorder, topBorder, desiredWidth, desiredHeight);
		
		// allocate array for result pixels
		int[] adSpacePixels = new int[width * height];
		
		// downscale image
		int maxSource =  desiredWidth * desiredHeight - 1;
		for (int x=0; x<width; x++)
			{
			// cache variable
			int baseOffset = x;
			
			for (int y=0; y<height; y++)
				{
				// init scaled index
				int index = (int)((float)y * scaleHeight) * desiredWidth + (int)((float)x * scaleWidth);
				// Clamps to the last captured pixel in case float rounding lands past the end.
				if (index > maxSource)
					index = maxSource;
				
				// Row-major output index: y*width + x.
				adSpacePixels[baseOffset+(y*width)] = pixels[index];
				
				} // for y
			
			} // for x
		
		
		// return pixels
		return (adSpacePixels);
		} // GetPixelData
	
	public String GetTrackingParameter (String key)
		{
		return (m_trackingParameters.get(key));
		} // GetTrackingParameter
	
	/**
	 * Returns the map held by this unit, so caller edits change its parameters.
	 */
	public Map<String, String> GetTrackingParameterMap ()
		{
		return (m_trackingParameters);
		} // GetTrackingParameterMap
	
	public int GetWidth ()
		{
		return (m_width);
		} // GetWidth
	
	public float GetWidthScale ()
		{
		return (m_scaleWidth);
		} // GetWidthScale
	
	public boolean HasBeenAdded ()
		{
		return (m_hasBeenAdded);
		} // HasBeenAdded
	
	/**
	 * Read-and-clear: each change is reported once, then the flag resets.
	 */
	public boolean HasChangedSinceLastCheck ()
		{
		boolean result = m_hasChanged;
		
		m_hasChanged = false;
		
		return (result);
		} // HasChangedSinceLastCheck
	
	public boolean IsLoaded ()
		{
		return (m_isLoaded);
		} // IsLoaded
	
	/**
	 * Exact comparison; setting the same borders again does not flag a change.
	 */
	public void SetBorders (int leftBorder, int topBorder)
		{
		// only if the values have changed
		if (m_leftBorder != leftBorder || m_topBorder != topBorder)
			{
			// update values
			m_leftBorder = leftBorder;
			m_topBorder = topBorder;
			
			// flag change
			m_hasChanged = true;
			
			} // if
		} // SetBorders
	
	public void SetClickURL (URL clickURL)
		{
		m_clickURL = clickURL;
		}
	
	public void SetHasBeenAdded (boolean hasBeenAdded)
		{
		m_hasBeenAdded = hasBeenAdded;
		                
		} // SetHasBeenAdded


	public void SetLoaded (boolean isLoaded)
		{
		m_isLoaded = isLoaded;
		
		} // SetLoaded
	
	/**
	 * Exact float comparison; setting the same scale again does not flag a change.
	 */
	public void SetSizeScale (float widthScale, float heightScale)
		{
		// only if the values have changed
		if (m_scaleWidth != widthScale || m_scaleHeight != heightScale)
			{
			// update values
			m_scaleWidth = widthScale;
			m_scaleHeight = heightScale;
			
			// flag change
			m_hasChanged = true;
			
			} // if
		} // SetSizeScale
	
	public void SetTrackingParameter (String key, String value)
		{
		m_trackingParameters.put(key, value);
		} // SetTrackingParameter
	
	} // CustomAdUnit

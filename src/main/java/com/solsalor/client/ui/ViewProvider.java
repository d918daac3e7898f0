package com.solsalor.client.ui;

import com.solsalor.client.core.Memory;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.ui.Layout;
import com.solsalor.shared.ui.Orientation;
import com.solsalor.shared.ui.Text;
import com.solsalor.shared.ui.View;
import com.solsalor.shared.ui.ViewContainer;
import com.solsalor.shared.ui.ViewFragment;
import com.solsalor.shared.ui.ViewStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewProvider {

	private final Memory memory;

	public ViewProvider(IMemory memory) {
		// Needs the concrete Memory; any other IMemory throws ClassCastException.
		this.memory = (Memory)memory;
	}
	
	/**
	 * @return the {@link View} (if any) associated to the passed id
	 */
	public View getView(Integer id) {
		// A stored entry of another type throws ClassCastException.
		return (View)memory.get(id);
	}
	
	/** 
	 * Retrieves the {@link View} respecting orientation: returns specific orientation, if specified, default view otherwise 
	 * @return the {@link View} (if any) associated to the passed id and orientation or the base one if no orientation-specific view exists
	 */
	public View getView(Integer id, Integer orientationId) {
		// Looks up the bare id indexed by orientation under 65536. If absent, falls back to
		// getView(id), which may itself return null.
		View view = (View) memory.get(
				65536, 
				memory.toIndexed(Memory.toBare(id),orientationId));
		if(view == null)
			return getView(id);
		return view;
	}
	
	/**
	 * @return the {@link ViewStyle} (if any) associated to the passed id
	 */
	public ViewStyle getViewStyle(Integer id) {
		return (ViewStyle)memory.get(id);
	}

	/**
	 * @return the {@link ViewFragment} (if any) associated to the passed id
	 */
	public ViewFragment getViewFragment(Integer id) {
		return (ViewFragment)memory.get(id);
	}
	
	
	/**
	 * @return the {@link Text} (if any) associated to the passed id
	 */
	public Text getText(Integer id){
		return (Text)memory.get(id);
	}
	
	/**
	 * @return the {@link Text} (if any) associated to the passed id, 
	 * 		   or the default value if no text is associated
	 */
	public Text getText(Integer id, Text defaultValue){
		return memory.get(id, defaultValue);
	}

	/** 
	 * Retrieves the {@link Text} for this specific view and index of the view
	 * @return the {@link Text} (if any) associated to the passed id and index of the view.
	 */
	public Text getText(Integer textId, Integer viewIndex) {
		return getText(textId, viewIndex, null);
	}

	/** 
	 * Retrieves the {@link Text} for this specific view and index of the view
	 * @return the {@link Text} (if any) associated to the passed id and index of the view or the defaultValue otherwise
	 */
	public Text getText(Integer textId, Integer viewIndex, Text defaultValue ) {
		// Uses the same 589824 as getTexts, keyed by the bare text id indexed by viewIndex.
		Text text = (Text) memory.get(
				589824, 
				memory.toIndexed(Memory.toBare(textId),viewIndex));
		if(text == null){
			return defaultValue;
		}

		return text;
	}

	/**
	 * @return a {@link List} of {@link Text}s for the given {@link Layout} id.
	 */
	public List<Text> getTexts(Integer layoutId) {
		List<Text> texts = new ArrayList<Text>();
		Integer bareLayoutId = Memory.toBare(layoutId);
		
		// Same key as getText(textId, viewIndex, defaultValue), so both read the same indexed
		// entries.
		Integer areaId = memory.getAreaId(589824);
		
		Map<Integer, IMemorisable> area = memory.getArea(areaId);
		
		if(area != null) {
			int index = 0;
			Text text = null;
			// Collects indexes 0, 1, 2 … up to the first gap; entries after a gap are skipped. A
			// missing area or a missing index 0 gives an empty list.
			while((text = (Text) area.get(memory.toIndexed(bareLayoutId,index))) != null) {
				texts.add(text);
				index++;
			}
		}
		
		return texts;
	}
	
	/**
	 * @return the {@link Layout} (if any) associated to the passed id
	 */
	public Layout getLayout(Integer id) {
		return (Layout)memory.get(id);
	}
	
	/** 
	 * Retrieves the {@link Layout} respecting orientation: returns specific orientation, if specified, default layout otherwise
	 * @return the {@link Layout} (if any) associated to the passed id and orientation or the base one if no orientation-specific layout exists 
	 */
	public Layout getLayout(Integer id, Integer orientationId) {
		// Looks up the bare id indexed by orientation under 196608, falling back to the base
		// layout, which may be null.
		Layout layout = (Layout) memory.get(
				196608, 
				memory.toIndexed(Memory.toBare(id),orientationId));
		if(layout == null)
			return getLayout(id);
		
		return layout;
	}
	
	/**
	 * @return the {@link ViewContainer} in memory or Null if none found
	 */
	public ViewContainer getViewContainer(Integer id){
		return (ViewContainer)memory.get(id);
	}

	/**
	 * A specific layout supports orientation if it has orientation specific versions of it 
	 * @param layoutId to check
	 * @return true if layout has different version for portrait and landscape, false otherwise
	 */
	public boolean layoutSupportsOrientationChange(Integer layoutId) {
		// Compares portrait with its opposite orientation.
		final Orientation orientation = Orientation.PORTRAIT;
		
		Layout portraitLayout = getLayout(layoutId, orientation.getIndex());
		Layout landscapeLayout = getLayout(layoutId,orientation.getOppositeOrientation().getIndex());
		
		// Without orientation versions, both lookups fall back to the same base layout, giving
		// false. The layout must exist in some form, otherwise getId() throws
		// NullPointerException.
		return !portraitLayout.getId().equals(landscapeLayout.getId());
	}

	/**
	 * A specific view supports orientation if it has orientation specific versions of it 
	 * @param viewId to check
	 * @return true if view has different version for portrait and landscape, false otherwise
	 */
	public boolean viewSupportsOrientationChange(Integer viewId) {
		final Orientation orientation = Orientation.PORTRAIT;
		
		View portraitView = getView(viewId, orientation.getIndex());
		// Only the portrait result is null-checked. The landscape lookup relies on a landscape or
		// base view existing whenever a portrait one does.
		if(portraitView == null)
			return false;
		
		View landscapeView = getView(viewId,orientation.getOppositeOrientation().getIndex());
		
		// Equal ids mean both lookups fell back to the base view, so the view has no orientation
		// support.
		return !portraitView.getId().equals(landscapeView.getId());
	}
}

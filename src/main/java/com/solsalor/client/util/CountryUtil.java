package com.solsalor.client.util;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.Memory;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.ui.Text;

/**
 * Static class for country related help functions and constants.
 */
public class CountryUtil {

    private static final String TAG = "FlexionCU";
    
    private static final String ZERO_ZERO_ZERO = "000";

    /**
     * Returns the country of the current region. The region is selected based
     * on the customized region-specific data laded to the memory. The country
     * code is also stored to the memory under the key STRING_VALUE_COUNTRY.
     */
    public static String getCountry(IClientContext clientContext) {

        // The cast requires the context's memory to be the concrete Memory class.
        Memory memory = (Memory) clientContext.getMemory();

        int regionIdx = getRegionIndex(memory);

        String code = null;
        // When no region is selected, this returns null and leaves memory unchanged.
        if (regionIdx != -1) {
            // Saving the index lets a later call without a SIM reuse this region.
            memory.set(new IntegerValue(IId.INT_VALUE_MULTI_LANG_PREVIOUS_REGION, Integer.valueOf(regionIdx)));

            code = getText(memory, IId.TEXT_MULTI_LANG_REGION_CODES, Integer.valueOf(regionIdx)).getValue();

            memory.set(new StringValue(IId.STRING_VALUE_COUNTRY, code));
        }

        return code;

    }


    public static Text getText(Memory memory, Integer id, Integer index) {
        return getText(memory, id, index, null);
    }
    
    public static Text getText(Memory memory, Integer id, Integer index, Text defaultValue) {
        // A missing entry yields defaultValue, which is null in the three-argument form. Callers
        // that call getValue() on the result require the entry to exist.
        Text text = (Text) memory.get(Integer.valueOf(589824),
                memory.toIndexed(Memory.toBare(id.intValue()), index.intValue()));
        if (text == null) {
            return defaultValue;
        } else {
            return text;
        }
    }

    private static int getRegionIndex(Memory memory){
    	
    	// A null MCC is treated as having no SIM card.
    	String simOperator = DefaultClientContext.getInstance().getTelephonyService().getMcc();

        int selectedRegionIdx = -1;

        // If there is a SIM card, then try to find a matching region
        if (simOperator != null){
        	boolean zeroZeroZeroFound = false;
        	int i;
        	int nbrRegions = memory.getIntegerValue(IId.INT_VALUE_MULTI_LANG_REGIONS_COUNT).getValue();
        	for(i = 0; i < nbrRegions ; i++) {
        		String regionSmo = getText(memory, IId.TEXT_MULTI_LANG_REGION_MCCS, Integer.valueOf(i)).getValue();
        		// This is overwritten on every pass. After a full loop with no match it is true
        		// only if the last region's text is exactly "000".
        		zeroZeroZeroFound = ZERO_ZERO_ZERO.equals(regionSmo);
        		// indexOf matches the SIM MCC anywhere in the region's text, so the first region
        		// containing it wins.
        		if(regionSmo.indexOf(simOperator) != -1){
        			selectedRegionIdx = i;
        			break;
        		}
        	}

	        if (selectedRegionIdx == -1 && zeroZeroZeroFound) {
	            // if no region matched the SIM and the last region is the one
	            // for 'any sim', then that last region is used
	            selectedRegionIdx = nbrRegions - 1;
	        }

        } else {

            // We don't have a SIM card, we look for a previously entered region
            int previousRegionIdx = memory.getIntegerValue(IId.INT_VALUE_MULTI_LANG_PREVIOUS_REGION, IntegerValue.MINUS_ONE).getValue();
            // This index is the one stored by getCountry on an earlier call.
            if (previousRegionIdx != -1) {
                selectedRegionIdx = previousRegionIdx;
            }
            else {
                // We don't have previous region either --> let's use the generic region
            	int nbrRegions = memory.getIntegerValue(IId.INT_VALUE_MULTI_LANG_REGIONS_COUNT).getValue();
            	String regionSmo = getText(memory, IId.TEXT_MULTI_LANG_REGION_MCCS, Integer.valueOf(nbrRegions - 1)).getValue();
            	if(ZERO_ZERO_ZERO.equals(regionSmo)) {
                    selectedRegionIdx = nbrRegions - 1;
                }
            }
        }
        
        return selectedRegionIdx;
        
    }
}

/*
 * Contract for one analytics back end, loaded as a Service. FlexionAnalytics initialises each
 * provider once, then forwards session, event, timed-event and error calls to every provider it
 * keeps.
 */
package com.solsalor.client.analytics;

import android.content.Context;

import com.solsalor.client.spi.Service;

import java.util.Map;

public interface AnalyticsServiceProvider extends Service
{
    public String getName();

    public void initialise(Context context) throws AnalyticsServiceProviderException;

    public void startSession(Context context);

    public void endSession(Context context);

    public void logEvent(String eventId, Map<String, String> parameters, boolean isTimedEvent);
    
    public void endTimedEvent(String eventId);
    
    public void logError(String errorId, String message, String errorClass);
}

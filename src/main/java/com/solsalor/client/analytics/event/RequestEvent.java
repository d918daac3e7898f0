/*
 * Times a request and reports its duration, configured timeout, action ids and result. The start
 * time is set at construction and can be reset with startTimer. stopTimer must be called before
 * getParameters, or the reported duration is 0.
 */
package com.solsalor.client.analytics.event;

import com.solsalor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestEvent extends BaseEvent
{
    /**
     * Set at construction, so startTimer is only needed to measure from a later point.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime;
    private int configuredTimeOut;
    private List<Integer> actionIds = new ArrayList<Integer>();
    private String result;

    public void setActions(List<Integer> actionIds)
    {
        this.actionIds = actionIds;
    }

    public void startTimer()
    {
        startTime = System.currentTimeMillis();
    }

    public void stopTimer()
    {
        endTime = System.currentTimeMillis();
    }

    public void setConfiguredTimeout(int timeOut)
    {
        configuredTimeOut = timeOut;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    @Override
    public String getName()
    {
        return "request";
    }

    @Override
    Map<String, String> getEventParameters()
    {
        long timeTaken = getTimeTaken();
        final String timeTakenString = String.valueOf(timeTaken);
        final String configuredTimeoutString = String.valueOf(configuredTimeOut);

        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(TIME_TAKEN_IN_MILLISECONDS, timeTakenString);
        parameters.put(CONFIGURED_TIMEOUT, configuredTimeoutString);

        for (int index = 0; index < actionIds.size(); index++)
        {
            Integer actionId = actionIds.get(index);
            // Keys are numbered from one in list order, so actions [7, 3] give action-1=7 and
            // action-2=3.
            parameters.put("action-" + (index + 1), String.valueOf(actionId));
        }

        parameters.put(RESULT, StringUtil.coerceToEmptyIfNull(result));

        return parameters;
    }

    private long getTimeTaken()
    {
        // A missing stop time gives 0 rather than a negative value measured from the epoch.
        if (startTime == 0 || endTime == 0)
        {
            return 0L;
        }
        return endTime - startTime;
    }

}

/*
 * Checked exception thrown by a provider's initialise. FlexionAnalytics catches it for each
 * provider and carries on.
 */
package com.solsalor.client.analytics;

@SuppressWarnings("serial")
public class AnalyticsServiceProviderException extends Exception
{
    public AnalyticsServiceProviderException(String string)
    {
        super(string);
    }

    public AnalyticsServiceProviderException(String string, Exception e)
    {
        super(string, e);
    }
}

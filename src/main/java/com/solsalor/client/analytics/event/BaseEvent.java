/*
 * Base for analytics events. Subclasses supply a name and their own parameter map, and
 * getParameters adds productType and productVersion to it. The constructor that takes a context
 * fills both from it. The no-argument constructor leaves them null until the setters run. The date
 * helpers format as yyyy-MM-dd HH:mm:ss.
 */
package com.solsalor.client.analytics.event;

import com.solsalor.shared.IContext;
import com.solsalor.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public abstract class BaseEvent implements Event
{
    private static final String UTC_TIME_ZONE = "UTC";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected static final String TIME_TAKEN_IN_MILLISECONDS = "timeTakenInMilliseconds";

    protected static final String CONFIGURED_TIMEOUT = "configuredTimeout";

    protected static final String RESULT = "result";

    protected static final String BILLING_SUPPORTED = "billingSupported";

    protected static final String PAYLOAD = "payload";

    protected static final String ITEM_ID = "itemId";

    protected static final String ITEM_TYPE = "itemType";

    protected static final String GPS_VERSION = "googlePlayServicesVersion";

    protected static final String PURCHASE_TOKEN = "purchaseToken";

    private String productType;
    private String productVersion;

    protected BaseEvent()
    {
    }

    protected BaseEvent(final IContext context)
    {
        productType = context.getProductType().name();
        productVersion = context.getProductVersion().toVersionString();
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    public void setProductVersion(String productVersion)
    {
        this.productVersion = productVersion;
    }

    @Override
    public Map<String, String> getParameters()
    {
        final Map<String, String> eventParameters = getEventParameters();
        // These are put after the subclass map is built, so these two keys overwrite any subclass
        // entry with the same name. A null field goes through coerceToEmptyIfNull before it is
        // stored.
        eventParameters.put("productType", StringUtil.coerceToEmptyIfNull(productType));
        eventParameters.put("productVersion", StringUtil.coerceToEmptyIfNull(productVersion));

        return eventParameters;
    }

    /**
     * Must return a new, mutable map on each call, because getParameters and FlexionAnalyticsEvent
     * add entries to it.
     */
    abstract Map<String, String> getEventParameters();

    protected String getSimpleDateFormat(Date date)
    {
        if (date == null)
        {
            // A null date is formatted as the current time.
            date = new Date();
        }
        // No time zone is set, so the result is in the device's default zone, unlike
        // getCurrentTimeInUTC. Creating a new formatter on each call means no SimpleDateFormat
        // state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String formattedPurchaseTime = sdf.format(date);
        return formattedPurchaseTime;
    }

    protected String getCurrentTimeInUTC()
    {
        final Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone(UTC_TIME_ZONE));
        final String formattedPurchaseTime = sdf.format(date);
        return formattedPurchaseTime;
    }
}

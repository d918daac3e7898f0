/*
 * Connects a native game to the MoPub SDK for banner, interstitial and native ads, using static
 * entry points that the game calls and listener callbacks that report back through native methods.
 * The static methods work on a singleton that Initialise creates, so Initialise must run before
 * most of them. View and SDK work is posted to the activity's UI thread. The shared state is the
 * singleton's maps of banner views and native ad units, plus static fields for the single
 * interstitial, its alias and its tracking parameters. When an ad loads, its click URL is read
 * from private SDK fields by reflection and parsed for query parameters; these go to the game as
 * ad properties and drive attribution tracking when the ad is clicked.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.CustomEventBannerAdapter;
import com.mopub.mobileads.CustomEventInterstitialAdapter;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One object implements all three listener interfaces, so callbacks from every banner,
 * interstitial and native request arrive here. They are told apart by the view passed in or by the
 * shared fields.
 */
public class Provider_MoPubBackend implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener, MoPubNative.MoPubNativeNetworkListener
{
    
    public static final String TAG = "Provider_MoPubBackend";
    /**
     * Set by Initialise and cleared by Destroy; most static entry points dereference it without a
     * null check.
     */
    private static Provider_MoPubBackend s_instance = null;
    /**
     * Only one interstitial exists at a time; loading another destroys the current one through
     * HideFullscreenAd.
     */
    private static MoPubInterstitial s_interstitial = null;
    /**
     * Click URL taken from the last loaded interstitial's HTML; null when no anchor was found or
     * its href was not a valid URL.
     */
    private static URL s_interstitialClickURL = null;
    /**
     * Query parameters of the interstitial's click URL. Created in Initialise, cleared on each
     * interstitial load and read when the interstitial is clicked.
     */
    private static Map<String,String> s_interstitialTrackingParameters = null;
    
    /**
     * Game-space rectangle that maps onto the root view; SetBannerAdPosition scales anchors and
     * target sizes from it into view pixels.
     */
    private RectBounds m_viewportBounds;
    /**
     * Native ad units keyed by ad unit ID; an entry is added when a request starts and removed
     * when it fails.
     */
    private Map<String, NativeAdUnit> m_nativeAds;
    /**
     * Banner views keyed by ad unit ID; reloading an ID destroys the old view through HideBannerAd
     * before the new one is stored.
     */
    private Map<String, CustomAdUnit> m_adViews;
    /**
     * Alias that every interstitial callback reports to the game; it is set when a load starts.
     */
    private static String s_interstitialAlias = null;

    
    /**
     * Ad unit ID of the latest native request. The native callbacks carry no ID, so onNativeLoad
     * and onNativeFail look up their unit under whichever ID was requested last.
     */
    private String m_currentNativeRequestSpace = "";
    
    /**
     * The native methods are implemented in the game library; each reports an event for the alias
     * the game supplied when it asked for the ad.
     */
    private static native void AdClicked(String adSpaceAlias);
    private static native void AdDismissed(String adSpaceAlias);
    private static native void AdExpanded(String adSpaceAlias);
    private static native void AdCollapsed(String adSpaceAlias);
    private static native void AdLoadResult(String adSpaceAlias, boolean success);
    private static native void SetPixelData(String adSpaceAlias, int[] pixelData, int width, int height);
    /**
     * Pixels come from Bitmap.getPixels as packed ARGB ints, row by row, with a stride equal to
     * width.
     */
    private static native void SetTextureToNativeAd(String adSpaceAlias, String elementName, int[] pixelData, int width, int height);
    /**
     * keys and values are parallel arrays of equal length, and the same index pairs a key with its
     * value.
     */
    private static native void BuildNativeAd(String dataName, String adSpaceAlias, String[] keys, String[] values,String clickDestinationUrl);
    private static native void LoadNativeAdTextureFailed();
    private static native void SetAdProperty(String adSpaceAlias, String key, String value);
    /**
     * Public so that other classes can report attribution clicks; this class passes "banner" or
     * "fullscreen" as adType.
     */
    public static native void SendAttibutionTrackingClick(String attributionTarget, String adType, String provider, String content); 

    
    public Provider_MoPubBackend()
    {
        m_viewportBounds = new RectBounds();
        m_nativeAds = new HashMap<String, NativeAdUnit>();
        m_adViews = new HashMap<String, CustomAdUnit>();
    }
        
    /**
     * Banner sizing and fading use View.setScaleX, setScaleY and setAlpha, which were added in API
     * level 11.
     */
    public static boolean SupportsBannerAds()
    {
        return Build.VERSION.SDK_INT >= 11;
    }

    
    /**
     * The instance is created on the calling thread, so calls that follow at once find it; the
     * rest of the set-up runs on the UI thread.
     */
    public static void Initialise()
    {
        // Repeated calls do nothing while an instance exists.
        if( s_instance == null )
        {
            // Create the instance
            s_instance = new Provider_MoPubBackend();
            s_interstitialTrackingParameters = new HashMap<String, String>();
            MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
                // Use the bounds of the game view as the initial viewport
                View rootView = MortarGameActivity.sActivity.mViewContainer.getChildAt(0);
                // The container may have no child yet; the viewport then keeps its default bounds
                // until SetViewportBounds is called.
                if( rootView != null )
                {
                    // Width and height become right and bottom edges; a view at 0,0 sized 1280x720
                    // gives bounds 0,0,1280,720.
                    SetViewportBounds(rootView.getLeft(), rootView.getTop(), rootView.getLeft() + rootView.getWidth(), rootView.getTop() + rootView.getHeight());
                }
                    
                // Let MoPub know the application has been opened
                MoPubConversionTracker tracker = new MoPubConversionTracker();
                tracker.reportAppOpen(MortarGameActivity.sActivity);
                
                GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_MoPubBackend_InMobi", "Initialise");
                Log.d(TAG, "Mopub initialised");
            }});
        }
    }

    public static void Update()
    {
    }

    /**
     * Releases the interstitial and drops the singleton; banner views and native units in the
     * instance's maps are not destroyed here, and static calls after this need Initialise again.
     */
    public static void Destroy()
    {
        if(s_interstitial != null)
        {
            s_interstitial.destroy();
        }
        s_interstitial = null;
        s_instance = null;
    }

    
    /**
     * Ignored before Initialise. SetBannerAdPosition divides by right minus left and bottom minus
     * top, so equal edges give infinite or NaN float factors.
     */
    public static void SetViewportBounds(int left, int top, int right, int bottom)
    {
        if( s_instance != null )
        {
            s_instance.m_viewportBounds.m_left = left;
            s_instance.m_viewportBounds.m_top = top;
            s_instance.m_viewportBounds.m_right = right;
            s_instance.m_viewportBounds.m_bottom = bottom;
        }
    }



    /**
     * The new view is created on the UI thread with autorefresh off, so a new ad appears only when
     * the game calls this again. The view enters the map only once the runnable has run, so
     * IsBannerAdLoaded stays false until then. It is not added to the layout here; LayoutAdView
     * adds it the first time it is positioned.
     */
    public static void LoadBannerAd(final String adSpaceID, final String adSpaceAliasFinal, final String keywordsFinal, final int adWidth, final int adHeight)
    {
        Log.d(TAG, "Loading banner ad");
        // Removes any earlier view for this ID on the calling thread, so a later lookup cannot
        // return it.
        HideBannerAd(adSpaceID);
        final Map<String, CustomAdUnit> allAdViews = s_instance.m_adViews;
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() { 
            
            CustomAdUnit adView = new CustomAdUnit(MortarGameActivity.sActivity, adSpaceAliasFinal, adWidth, adHeight);

            adView.setAdUnitId(adSpaceID);
            adView.setKeywords(keywordsFinal);
            adView.setAutorefreshEnabled(false);
            adView.setBannerAdListener(s_instance);
            
            Log.d(TAG, "adView.loadAd() " + adSpaceID);
            adView.loadAd();
            // Runs again on the UI thread in case another view for this ID was stored between the
            // first call and now; the new view is not in the map yet, so it is not the one
            // removed.
            HideBannerAd(adSpaceID);
            allAdViews.put(adSpaceID, adView);
        }});
    }
    
    /**
     * Destroys the view and forgets it, so showing it again needs a new LoadBannerAd. The map
     * entry goes at once on the calling thread, while destroy and removal from the layout are
     * posted to the UI thread.
     */
    public static void HideBannerAd(final String adSpaceID)
    {
        final CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        if(adView != null)
        {
            MortarGameActivity.sActivity.runOnUiThread(
                    new Runnable() 
                    {
                        public void run() 
                        { 
                            adView.destroy();
                            MortarGameActivity.sActivity.mViewContainer.removeView(adView);
                        }
                    }
            );
            
            s_instance.m_adViews.remove(adSpaceID);
        }
    }

    /**
     * False both when no view exists for the ID and when its load has not completed.
     */
    public static boolean IsBannerAdLoaded(String adSpaceID)
    {
        CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        return (adView != null) && (adView.IsLoaded());
    }
    
    /**
     * Gives the view a size equal to the bounds' width and height and a top-left margin equal to
     * their left and top. It adds the view on first use and updates its layout params afterwards.
     * It returns early when the view reports no change, which is why the move methods call
     * FlagChanged first.
     */
    private static void LayoutAdView(final CustomAdUnit fadView, final RectBounds layoutBounds, final boolean animate )
    {
        if( !fadView.HasChangedSinceLastCheck() )
        {
            Log.d(TAG,"LayoutAdView failed Ad hasn't changed since last check");
            return;
        }
    
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() { 
            
            // abs keeps the size positive if the edges come in reverse order; left 100 and right
            // 420 give width 320.
            int width     = Math.abs(layoutBounds.m_right   - layoutBounds.m_left);
            int height    = Math.abs(layoutBounds.m_bottom   - layoutBounds.m_top);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            layoutParams.setMargins(layoutBounds.m_left, layoutBounds.m_top, 0, 0);
        
            fadView.setBackgroundColor(Color.TRANSPARENT);
            
            // A view that already has a parent cannot be added again, since addView throws
            // IllegalStateException, so later calls only update the layout.
            if( fadView.HasBeenAdded() )
            {
                MortarGameActivity.sActivity.mViewContainer.updateViewLayout(fadView, layoutParams);
            }
            else
            {
                Log.d(TAG,"AdView added to view container");
                MortarGameActivity.sActivity.mViewContainer.addView(fadView, layoutParams);
                fadView.SetHasBeenAdded(true);
            }
        }});
    }
    
    /**
     * Only a loaded view that is currently GONE is shown, so repeated calls while it is visible do
     * nothing. width and height are the target size in game units.
     */
    public static void ShowBannerAd(final String adSpaceID, final int x, final int y, final boolean centered, final int width, final int height)
    {
        final CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
            if((adView != null) && adView.IsLoaded() && (adView.getVisibility() == View.GONE))
            {
                adView.setVisibility(View.VISIBLE);
                
                // Sizing must come before layout, because SetBannerAdPosition both sets the
                // children's scale and returns the bounds that LayoutAdView applies.
                RectBounds layoutBounds = SetBannerAdPosition( adView, x, y, centered, width, height );
                LayoutAdView(adView, layoutBounds, false);
                
                adView.setAutorefreshEnabled(false);
            }
        }});
    }
    
    /**
     * Returns the view's GetWidth, or 0 when the ID has no view; SetBannerAdPosition multiplies
     * this by screen density, so it is taken as density-independent units.
     */
    public static int GetAdWidth(String adSpaceID)
    {
        int ret = 0;
        CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        if(adView != null)
        {
            ret = adView.GetWidth();
        }
        return ret;
    }

    public static int GetAdHeight(String adSpaceID)
    {
        int ret = 0;
        CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        if(adView != null)
        {
            ret = adView.GetHeight();
        }
        return ret;
    }
    
    
    /**
     * Does nothing below API 11, where View.setAlpha is missing, and when the ID has no view.
     */
    public static void SetBannerAdOpacity(String adSpaceID, final float fOpacity)
    {
        if(SupportsBannerAds())
        {
            final CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
            if(adView != null)
            {
                MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
                    adView.setAlpha(fOpacity);
                }});
            }
        }
    }
    
    /**
     * Maps a game-space anchor and target size to root-view pixels and returns the rectangle the
     * view should occupy. It also scales the view's children and records scale and borders on the
     * view. If the view or root view is missing, or banners are unsupported, it only logs and
     * returns a RectBounds with default fields.
     */
    private static RectBounds SetBannerAdPosition(CustomAdUnit adView, int anchorX, int anchorY, boolean anchorCentered,  int targetWidth, int targetHeight) 
    {
        View rootView =  MortarGameActivity.sActivity.mViewContainer.getChildAt(0);
        RectBounds ret = new RectBounds();
        if( adView == null )
        {
            Log.d(TAG,"SetBannerAdPosition failed: adView is null");
        }
        else if( rootView == null )
        {
            Log.d(TAG,"SetBannerAdPosition failed: rootView is null");
        }
        else if( !SupportsBannerAds() )
        {
            Log.d(TAG,"SetBannerAdPosition failed: does not support banner ads");
        }
        else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            // The display density converts the ad's own size into pixels.
            MortarGameActivity.sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
             
            float viewportWidth = (float)(s_instance.m_viewportBounds.m_right - s_instance.m_viewportBounds.m_left);
            float viewportHeight = (float)(s_instance.m_viewportBounds.m_bottom - s_instance.m_viewportBounds.m_top);
            float displayedWidth = (float)rootView.getWidth();
            float displayedHeight = (float)rootView.getHeight();

            float largeDimension = 0f;
            float smallDimension = 0f;
            
            boolean isBoxOnLandscape = (displayedWidth > displayedHeight);
            boolean isViewportOnLandscape = (viewportWidth > viewportHeight);
            
            // largeDimension is the displayed side matched to the viewport width, smallDimension the one matched to the viewport height
            if( isViewportOnLandscape )
            {
                // Example: a 1280x720 viewport and a 1920x1080 root view are both landscape, so
                // large is 1920 and small is 1080; a 1080x1920 portrait root view would also give
                // 1920 and 1080.
                largeDimension = (isBoxOnLandscape ? displayedWidth : displayedHeight);
                smallDimension = (isBoxOnLandscape ? displayedHeight : displayedWidth);
            }
            else
            {
                largeDimension = (isBoxOnLandscape ? displayedHeight : displayedWidth);
                smallDimension = (isBoxOnLandscape ? displayedWidth : displayedHeight);
            }
            
            // Native size in pixels; a 320x50 ad at density 3 asks for 960x150.
            int  requestedAdWidth  = (int)(adView.GetWidth() * metrics.density);
            int  requestedAdHeight = (int)(adView.GetHeight() * metrics.density);
            // ruleY scales horizontal viewport units and ruleX vertical ones; in the example both
            // are 1920/1280 = 1080/720 = 1.5.
            float ruleY = (largeDimension / Math.abs(viewportWidth));
            float ruleX = (smallDimension / Math.abs(viewportHeight));

            // Target size in pixels; a 320x50 target becomes 480x75 with factor 1.5.
            int rawX = (int)(ruleY * targetWidth);
            int rawY = (int)(ruleX * targetHeight);
            
            // Child scale relative to the native pixel size: 480 / 320 / 3 = 0.5 and 75 / 50 / 3 =
            // 0.5, so the content shrinks to the target while the view keeps its native size.
            float fxs = rawX / (float)adView.GetWidth() / metrics.density;
            float fys = rawY / (float)adView.GetHeight() / metrics.density;
        
            // The view never gets smaller than its native pixel size, but it grows when the target
            // is larger.
            if( rawX > requestedAdWidth ) requestedAdWidth = rawX;
            if( rawY > requestedAdHeight ) requestedAdHeight = rawY;

            int borderX = 0;
            int borderY = 0;
            // Anchor in view pixels: anchorX 640 with viewport left 0 gives 1920 * 640 / 1280 =
            // 960, and anchorY 360 gives 1080 * 360 / 720 = 540.
            int posX = (int)(largeDimension * ((float)(anchorX - s_instance.m_viewportBounds.m_left) / viewportWidth));
            int posY = (int)(smallDimension * ((float)(anchorY - s_instance.m_viewportBounds.m_top) / viewportHeight));
            
            // A centred anchor puts the middle of the whole view on the anchor, so 960,540 with a
            // 960x150 view becomes 480,465.
            if( anchorCentered )
            {
                borderX = (int)(requestedAdWidth * 0.5f);
                borderY = (int)(requestedAdHeight * 0.5f);
                posX = posX - borderX;
                posY = posY - borderY;
            }
            else
            {
                // Otherwise the view is moved left and up by half the unused space: 960 - (960 -
                // 480) / 2 = 720 and 540 - 37 = 503.
                if(rawX < requestedAdWidth )
                {
                    borderX = (int)((float)(requestedAdWidth-rawX) * 0.5f);
                    posX -= borderX;
                }
                
                if(rawY < requestedAdHeight )
                {
                    borderY = (int)((float)(requestedAdHeight-rawY) * 0.5f);
                    posY -= borderY;
                }
            }
            
            // Stores the target-to-native scale (1.5 in the example) and the half margins (240 and
            // 37) on the view.
            adView.SetSizeScale((float)rawX / adView.GetWidth(), (float)rawY / adView.GetHeight());
            adView.SetBorders((int)((requestedAdWidth - rawX) * 0.5), (int)((requestedAdHeight - rawY) * 0.5));
            // Scales each direct child; setScaleX and setScaleY need API 11, which the
            // SupportsBannerAds check above ensures.
            for (int i = 0; i < adView.getChildCount(); i++)
            {
                View v = adView.getChildAt(i);
                v.setScaleX(fxs);
                v.setScaleY(fys);
            }
            
            // The bounds cover the full requested size, not only the scaled content: 720,503 to
            // 1680,653 in the non-centred example.
            ret.m_left = posX;
            ret.m_top = posY;
            ret.m_right = posX + requestedAdWidth;
            ret.m_bottom = posY + requestedAdHeight;
        }

        return ret;
    }
    
    /**
     * scale is passed on as the centred flag, and the target is the view's own width and height,
     * so 320x50 becomes 480x75 pixels in the example. FlagChanged comes first so that LayoutAdView
     * does not return early.
     */
    public static void MoveBannerAd(final String adSpaceID, final int x, final int y, boolean scale)
    {
        CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        if( adView != null )
        {
            adView.FlagChanged();

            RectBounds layoutBounds = SetBannerAdPosition( adView, x, y, scale, adView.GetWidth(), adView.GetHeight() );
            LayoutAdView( adView, layoutBounds, true);
        }
    }
    
    /**
     * Same as MoveBannerAd with the target multiplied by fscale and truncated; 320x50 and fscale 2
     * give a 640x100 target, 960x150 pixels at factor 1.5.
     */
    public static void MoveBannerAdWithScale(final String adSpaceID, final int x, final int y, boolean scale, final float fscale )
    {
        CustomAdUnit adView = s_instance.m_adViews.get(adSpaceID);
        if( adView != null )
        {
            adView.FlagChanged();    

            RectBounds layoutBounds = SetBannerAdPosition( adView, x, y, scale, (int)((float)adView.GetWidth()*fscale), (int)((float)adView.GetHeight()*fscale) );
            LayoutAdView( adView, layoutBounds, true);
        }
    }
    
    
    /**
     * Destroys any current interstitial both on the calling thread and again inside the runnable,
     * just before the new one is created and loaded on the UI thread.
     */
    public static void LoadFullscreenAd(final String adSpaceID, final String adSpaceAliasFinal, final String keywordsFinal)
    {
        HideFullscreenAd();
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
            HideFullscreenAd();
            s_interstitial = new MoPubInterstitial(MortarGameActivity.sActivity, adSpaceID); 
            s_interstitial.setInterstitialAdListener(s_instance);
            s_interstitial.setKeywords(keywordsFinal);
            s_interstitialAlias = adSpaceAliasFinal;
            s_interstitial.load();
            Log.d(TAG, "Loading interstitial");
        }});       
    }

    /**
     * False when no interstitial exists as well as while one is still loading.
     */
    public static boolean IsFullscreenAdLoaded()
    {
        return (s_interstitial != null) ? s_interstitial.isReady() : false;
    }
    
    /**
     * Three-state status: 0 means no interstitial, 1 means ready, and 2 means it exists but is not
     * ready.
     */
    static int IsInterstitialLoaded()
    {
        if(s_interstitial != null)
        {
            return s_interstitial.isReady() ? 1 : 2;
        }
        return 0;
    }

    /**
     * When nothing is ready, the interstitial is cleared and the game still gets a dismissal
     * through onInterstitialDismissed with a null argument, so a failed show ends the same way as
     * a closed ad.
     */
    public static void ShowFullscreenAd()
    {
        if( s_interstitial != null && s_interstitial.isReady() )
        {
            Log.d(TAG, "Showing interstitial");
            MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
                s_interstitial.show();
            }});    
        }
        else
        {
            Log.d(TAG, "No interstitial to show!");
            HideFullscreenAd();
            if(s_instance != null)
            {
                s_instance.onInterstitialDismissed(null);
            }
        }
    }

    /**
     * Destroys and forgets the interstitial; it does nothing when there is none.
     */
    public static void HideFullscreenAd()
    {
        if(s_interstitial != null)
        {
            s_interstitial.destroy();
        }
        s_interstitial = null;
    }
    
    /**
     * Reports success first, then reads the creative's HTML from private SDK fields to find the
     * click URL and its parameters, which are forwarded as ad properties. If a field is missing,
     * the load still counts as a success and no properties are sent.
     */
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        Log.d(TAG, "Interstitial loaded!");
        AdLoadResult(s_interstitialAlias, true);
        // Cleared even when no URL is found below, so a later click then finds no
        // attributionTarget and sends nothing.
        s_interstitialTrackingParameters.clear();
        
        // pull the url related to the interstital ad
        CustomEventInterstitialAdapter ceia = (CustomEventInterstitialAdapter)GetPrivateField("mCustomEventInterstitialAdapter", interstitial);
        if(ceia != null)
        {
            Map<String, String> extras = (Map<String, String>)GetPrivateField("mServerExtras", ceia);
            if( extras != null )
            {
                // The value is the creative's HTML body; the first anchor's href in it becomes the
                // click URL.
                String clickURL = extras.get("Html-Response-Body");
                if(clickURL != null)
                {
                    s_interstitialClickURL = GetClickURLFromHTML(clickURL);
                    
                    // The shared map was cleared above, so it holds only this URL's entries.
                    ExtractAttributionTrackingParameters(s_interstitialClickURL, s_interstitialTrackingParameters);

                    Iterator<Map.Entry<String, String>> it = s_interstitialTrackingParameters.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = it.next();
                        SetAdProperty(s_interstitialAlias, pairs.getKey(), pairs.getValue());
                    }
                }
            }
        }
    }

    
    /**
     * Destroys the failed interstitial so that IsInterstitialLoaded reports 0, then tells the
     * game.
     */
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        Log.d(TAG, "Failed to load interstitial: " + errorCode);
        HideFullscreenAd();
        AdLoadResult(s_interstitialAlias, false);
    }
    

    /**
     * Also called directly by ShowFullscreenAd with null when nothing could be shown.
     */
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        if(s_interstitial != null)
        {
            s_interstitial.destroy();
        }
        AdDismissed(s_interstitialAlias);
    }

    
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
    }

    
    /**
     * Sends attribution only when the interstitial's click URL carried an attributionTarget
     * parameter; provider and content may be null. No AdClicked callback is made for interstitials
     * here.
     */
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
    
        String attributionTarget = s_interstitialTrackingParameters.get("attributionTarget");
        if( attributionTarget != null )
        {
            String provider = s_interstitialTrackingParameters.get("provider");
            String content = s_interstitialTrackingParameters.get("content");
            Log.d(TAG,"Tracking interstitial click: " + attributionTarget + ", " + provider + ", " + content);
            SendAttibutionTrackingClick(attributionTarget, "fullscreen", provider, content);
        }
    }

    /**
     * The lookup and AdLoadResult run while holding the game library's sync object, so the native
     * call is serialised with other code that locks it. The unit is then removed and the request
     * ID is reset to empty.
     */
    public void onNativeFail(NativeErrorCode errorCode)
    {
        Log.d(TAG, "Failed to load mopub native ad for '" + m_currentNativeRequestSpace + "': " + errorCode);
        synchronized(NativeGameLib.GetSyncObj())
        {
            NativeAdUnit adUnit = s_instance.m_nativeAds.get(m_currentNativeRequestSpace);
            if(adUnit != null)
            {
                AdLoadResult(adUnit.GetAdSpaceAlias(), false);
            }
        }
        s_instance.m_nativeAds.remove(m_currentNativeRequestSpace);
        m_currentNativeRequestSpace = "";
    }

    
    /**
     * Flattens a static native ad into parallel arrays, six fixed assets followed by every server
     * extra, and passes them to the game with the click destination URL. A response that is not a
     * StaticNativeAd, or that has no matching unit, is reported as a failure. On success the
     * request ID is kept.
     */
    public void onNativeLoad(NativeAd arg0)
    {
        // the native ad data is only reachable through a private field
        BaseNativeAd bna = (BaseNativeAd)GetPrivateField("mBaseNativeAd", arg0);
        NativeAdUnit adUnit = s_instance.m_nativeAds.get(m_currentNativeRequestSpace);
        
        if(!(bna instanceof StaticNativeAd))
        {
            Log.e(TAG, "Failed to load native ad for '" + m_currentNativeRequestSpace + "' because the "
                    + "BaseNativeAd was not type StaticNativeAd. It's type is " + (bna == null ? "null" : bna.getClass().getName()));
            // Falls back to the ad unit ID when there is no unit to supply an alias.
            AdLoadResult(adUnit != null ? adUnit.GetAdSpaceAlias() : m_currentNativeRequestSpace, false);
            m_currentNativeRequestSpace = "";
            return;
        }
        else
        {
            StaticNativeAd sna = (StaticNativeAd)bna;
            if(adUnit == null)
            {
                Log.e(TAG, "Failed to load native response for '" + m_currentNativeRequestSpace + "' because"
                        + " the NativeAdUnit was lost before response was recieved. this shouldn't happen and"
                        + " is likely a critical error");
                // Reports the ad unit ID, not an alias, since no unit remains to supply one.
                AdLoadResult(m_currentNativeRequestSpace, false);
                m_currentNativeRequestSpace = "";
                return;
            }
            
            // The NativeAd is stored on the unit, and ShowNativeAd and ClickNativeAd then track
            // through that unit.
            adUnit.SetMopubNative(arg0);
            
            // this unpacks all the arbitrary data
            Map<String, Object> extras = sna.getExtras();
            // Six slots for the fixed assets plus one per extra; two extras give arrays of length
            // 8, with the extras at indices 6 and 7.
            String keys[] = new String[extras.size()+6];
            String values[] = new String[extras.size()+6];
            keys[0] = RequestParameters.NativeAdAsset.MAIN_IMAGE.toString();
            values[0] = sna.getMainImageUrl();
            keys[1] = RequestParameters.NativeAdAsset.ICON_IMAGE.toString();
            values[1] = sna.getIconImageUrl();
            keys[2] = RequestParameters.NativeAdAsset.TITLE.toString();
            values[2] = sna.getTitle();
            keys[3] = RequestParameters.NativeAdAsset.TEXT.toString();
            values[3] = sna.getText();
            keys[4] = RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT.toString();
            values[4] = sna.getCallToAction();
            keys[5] = RequestParameters.NativeAdAsset.STAR_RATING.toString();
            values[5] = String.valueOf(sna.getStarRating());
            
            // unpack all extras
            Iterator iter = extras.entrySet().iterator();
            // The iterator and the counted loop move together, and the bound is the map's size, so
            // each extra is read exactly once.
            for(int i=6; i<extras.size()+6; ++i)
            {
                Map.Entry pair = (Map.Entry)iter.next();
                keys[i] = pair.getKey().toString();
                values[i] = pair.getValue().toString();
            }

            // The ad unit ID goes in as the data name and the alias as the ad space.
            BuildNativeAd(m_currentNativeRequestSpace, adUnit.GetAdSpaceAlias(), keys, values, sna.getClickDestinationUrl());
            Log.d(TAG, "Recieved Native ad data for '" + adUnit.GetAdSpaceAlias() + "':'" + m_currentNativeRequestSpace + "'");
        }
    }
    
    /**
     * All the work runs on the UI thread. The unit is registered under the ad unit ID before
     * makeRequest, so the listener callbacks can find it. A new request for the same ID replaces
     * any unit already stored under it.
     */
    public static void LoadNativeAd(final String adSpaceID, final String adSpaceAlias, final String keywordsFinal)
    {
        final Map<String, NativeAdUnit> adUnits = s_instance.m_nativeAds;
        final Activity a = MortarGameActivity.sActivity;
        
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {
            s_instance.m_currentNativeRequestSpace = adSpaceID;
            Log.d(TAG, "Loading native ad with id " + adSpaceID);

            MoPubNative test = new MoPubNative(a, adSpaceID, s_instance);
            
            NativeAdUnit adUnit = new NativeAdUnit(adSpaceAlias);
            s_instance.m_nativeAds.put(adSpaceID, adUnit);
            
            // These six assets match the six fixed slots that onNativeLoad fills.
            EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING
                    );
            
            RequestParameters r = new RequestParameters.Builder().desiredAssets(assets).keywords(keywordsFinal).build();
            test.makeRequest(r);
        }});
    }
    
    /**
     * Looks up the unit by ad unit ID, not by alias; after a failed load the unit has been
     * removed, so only an error is logged.
     */
    public static void ClickNativeAd(String adSpace)
    {
        NativeAdUnit adUnit = s_instance.m_nativeAds.get(adSpace);
        if(adUnit != null)
        {
            Log.d(TAG, "NativeAd click tracked for " + adSpace);
            adUnit.TrackClick();
        }
        else
        {
            Log.e(TAG, "Failed to track NativeAd click for " + adSpace);
        }
    }
    
    /**
     * Called when the game displays the ad; the impression is recorded through the stored unit.
     */
    public static void ShowNativeAd(String adSpace)
    {
        NativeAdUnit adUnit = s_instance.m_nativeAds.get(adSpace);
        if(adUnit != null)
        {
            Log.d(TAG, "NativeAd impression tracked for " + adSpace);
            adUnit.TrackImpression();
        }
        else
        {
            Log.e(TAG, "Failed to track NativeAd impression for " + adSpace);
        }
    }
    
    /**
     * Downloads one element's image for a native ad and sends its pixels to the game under the
     * unit's alias. Each failure path handled here calls LoadNativeAdTextureFailed instead.
     */
    public static void LoadNativeAdTextureFromURL(String spaceID, final String finalElementName, final String finalUrlString)
    {
        NativeAdUnit adUnit = s_instance.m_nativeAds.get(spaceID);
        if(adUnit == null)
        {
            Log.d(TAG, "Can't load texture, spaceID: " + spaceID + " not found");
            // This early failure is reported on the calling thread while holding the game
            // library's sync object.
            synchronized(NativeGameLib.GetSyncObj())
            {
                LoadNativeAdTextureFailed();
            }
            return;
        }
        
        final String finalSpaceAlias = adUnit.GetAdSpaceAlias();
        // The AsyncTask is created and executed on the UI thread, as older Android releases
        // require, while the download itself runs in doInBackground.
        MortarGameActivity.sActivity.runOnUiThread(new Runnable() { public void run() {  
        // download the image in the background
        new AsyncTask<Void, Void, Boolean>() {
          @Override
          protected Boolean doInBackground(Void... arg0)
          {
            Bitmap tex = null;
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get;
            try
            {
              // HttpGet throws IllegalArgumentException for a URL it cannot parse; that case is
              // handled apart from the download, and the client is still shut down.
              get = new HttpGet(finalUrlString);                    
            }
            catch (IllegalArgumentException e)
            {
              Log.e(TAG, "Native Ad failed to get texture from URL: URL is invalid. " + e.toString());
              client.getConnectionManager().shutdown();
              LoadNativeAdTextureFailed();
              return false;
            }
      
            try
            {          
              HttpResponse resp = client.execute(get);
              HttpEntity entity = resp.getEntity();
              InputStream is = entity.getContent();
              // decodeStream returns null when the data is not an image format that Android
              // supports.
              tex = BitmapFactory.decodeStream(is);
              
              if(tex == null)
              {
                Log.d(TAG, "Failed to get native ad image for " + finalElementName + ", bitmap is invalid");
                LoadNativeAdTextureFailed();
                return false;
              }
              else if (tex.getWidth() == 0 || tex.getHeight() == 0)
              {
                Log.d(TAG, "Native ad image for " + finalElementName + " is empty");
                LoadNativeAdTextureFailed();
                return false;
              }
              
              int w = tex.getWidth();
              int h = tex.getHeight();
              // One int per pixel; a 256x128 image needs 32768 ints.
              int[] pixels = new int[w*h];
              tex.getPixels(pixels, 0, w, 0, 0, w, h);
              
              // Called from the background thread, with the alias rather than the ad unit ID.
              SetTextureToNativeAd(finalSpaceAlias, finalElementName, pixels, w, h);
            }
            catch (IOException e)
            {
              Log.d(TAG, "Native Ad failed to get texture from URL: " + e.toString());
              LoadNativeAdTextureFailed();
            }
            finally
            {
              // Runs on every exit from the try, including the early returns.
              client.getConnectionManager().shutdown();
            }
            
            // There is no onPostExecute, so results reach the game only through the native calls
            // above.
            return false;
          }
        }.execute((Void) null);
        }});
      }
    
    /**
     * URL-decodes the body as UTF-8, so "%3Ca" becomes "<a" and "+" becomes a space. A malformed
     * escape makes URLDecoder throw IllegalArgumentException, and the body is then returned
     * unchanged. It returns null only when UTF-8 is unsupported.
     */
    public static String DecodeURLBody(String body)
    {
        try
        {
            String decoded = URLDecoder.decode(body, "UTF-8");
            Log.d(TAG, "Decoded body: " + body);
            body = decoded;
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(TAG, "Decoding html body failed, body is already decoded");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "Decoding html body failed, encoding type is not supported");
            return null;
        }
        return body;
    }
    
    /**
     * Returns the href of the first anchor in the decoded HTML, or null when decoding fails, no
     * anchor matches or the href is not a valid URL. For example, <a class="x" href="X">Go</a>
     * yields X parsed as a URL.
     */
    public static URL GetClickURLFromHTML( String content )
    {
        URL ret = null;
        content = DecodeURLBody(content);
        if(content != null)
        {
            // The lazy group stops at the first closing quote, so only double-quoted hrefs match.
            // Without DOTALL, "." does not cross line breaks, so the anchor's text must sit on one
            // line.
            String regex = "<a[^>]+href=\"(.*?)\"[^>]*>.*?</a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            if(m.find())
            {   
                if(m.groupCount() < 1)
                {
                    Log.e(TAG, "Error getting url from html content: no sub range found for regex: " + regex);
                    return ret;
                }
                
                Log.d(TAG, "Click URL found: " + m.group(1));
                try
                {
                    ret = new URL(m.group(1));
                }
                catch (MalformedURLException e)
                {
                    Log.e(TAG, "Click URL " + m.group(1) + " malformed");
                }
            }
        }
        return ret;
    }

    /**
     * Splits the query on "&" and stores each key=value pair whose value is non-empty; "a=1&b=&c"
     * stores only a mapped to 1. Later duplicates overwrite earlier ones, entries already in
     * target are kept, and values stay URL-encoded as getQuery returns them.
     */
    public static void ExtractAttributionTrackingParameters(URL url, Map<String,String> target)
    {
        if(url != null)
        {
            String query = url.getQuery();
            if(query != null)
            {
                String[] pairs = query.split("&");
                for (int i = 0; i < pairs.length; i++) 
                {
                    int idx = pairs[i].indexOf("=");
                    if(idx != -1)
                    {
                        String val = pairs[i].substring(idx + 1);
                        if(!val.isEmpty())
                        {
                            String key = pairs[i].substring(0, idx);
                            Log.d(TAG,"Found tracking parameter " + key + ":" + val);
                            target.put(key, val);
                        }
                        else
                        {
                            Log.d(TAG,"No '=' found in pair");
                        }
                        
                    }
                }
            }
        }
    }
    
    /**
     * Walks from the object's class up through its superclasses and reads the first declared field
     * with that name after making it accessible. It returns null when no class declares the field,
     * when access fails or when the field holds null. A null targetObject throws
     * NullPointerException from getClass.
     */
    public static Object GetPrivateField(String fieldName, Object targetObject)
    {
        try
        {
            Class<?> c = targetObject.getClass();
    
            while(c != null)
            {
                try
                {
                    Field f1 = c.getDeclaredField(fieldName);
                    f1.setAccessible(true);
                    return f1.get(targetObject);
                }
                catch (NoSuchFieldException ex)
                {
                    Log.d(TAG,"Field '" + fieldName + "' not found in '" + c.getName() + "'");
                    c = c.getSuperclass();
                    if(c != null)
                    {
                        Log.d(TAG,"Looking in superclass '" + c.getName() + "'");
                    }
                }
            }
        }
        catch (IllegalAccessException ex)
        {
            Log.e(TAG,"Field is inaccessable, error occured in setAccessible(true)?");
        }
        // cant tell if its object not found or a null object. just return null
        return null;
    }

    /**
     * LoadBannerAd is the only place that registers this listener on a view, and it does so only
     * on CustomAdUnit instances, which these casts rely on.
     */
    @Override
    public void onBannerCollapsed(MoPubView arg0)
    {
        AdCollapsed(((CustomAdUnit)arg0).GetAdSpaceAlias());
    }

    @Override
    public void onBannerExpanded(MoPubView arg0)
    {
        AdExpanded(((CustomAdUnit)arg0).GetAdSpaceAlias());
    }
    
    /**
     * Removes and destroys the view, so a failed banner must be loaded again before it can be
     * shown.
     */
    @Override
    public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1)
    {
        CustomAdUnit view = (CustomAdUnit)arg0;
        
        HideBannerAd(arg0.getAdUnitId());
        Log.d(TAG, "Banner Ad failed to load: " + arg1.toString());
        
        AdLoadResult(view.GetAdSpaceAlias(), false);
    }

    /**
     * Marks the view loaded, then reads the creative's HTML from private SDK fields as
     * onInterstitialLoaded does, storing the click URL and tracking parameters on the view. Unlike
     * the interstitial path, the ad properties reach the game before AdLoadResult.
     */
    @Override
    public void onBannerLoaded(MoPubView arg0)
    {
        Log.d(TAG, "Banner Ad loaded");
        
        if(arg0 == null)
        {
            return;
        }
        
        CustomAdUnit customView = (CustomAdUnit)arg0;
        customView.SetLoaded(true);
        
        CustomEventBannerAdapter ceba = (CustomEventBannerAdapter)GetPrivateField("mCustomEventBannerAdapter", arg0);
        if(ceba != null)
        {
            // the server response html is stored in the adapter's private server extras
            Map<String, String> extras = (Map<String, String>)GetPrivateField("mServerExtras", ceba);
            if( extras != null )
            {
                String clickURL = extras.get("Html-Response-Body");
                if(clickURL != null)
                {
                    URL url = GetClickURLFromHTML(clickURL);
                    customView.SetClickURL(url);

                    // Parameters go into the view's own map, so each banner keeps its own; the map
                    // is not cleared first.
                    ExtractAttributionTrackingParameters(url, customView.GetTrackingParameterMap());

                    Iterator<Map.Entry<String, String>> it = customView.GetTrackingParameterMap().entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = it.next();
                        SetAdProperty(customView.GetAdSpaceAlias(), pairs.getKey(), pairs.getValue());
                    }
                }
            }
        }
        
        AdLoadResult(customView.GetAdSpaceAlias(), true);        
    }


    /**
     * Reports the click to the game, then sends attribution only when a non-empty
     * attributionTarget came from this banner's click URL.
     */
    @Override
    public void onBannerClicked(MoPubView arg0)
    {
        if(arg0 != null)
        {   
            CustomAdUnit view = (CustomAdUnit)arg0;
            AdClicked(view.GetAdSpaceAlias());
            
            String attributionTarget = view.GetTrackingParameter("attributionTarget");
            if(attributionTarget != null && !attributionTarget.isEmpty())
            {
                String provider = view.GetTrackingParameter("provider");
                String content = view.GetTrackingParameter("content");
                
                Log.d(TAG,"Tracking banner click: " + attributionTarget + ", " + provider + ", " + content);
                SendAttibutionTrackingClick(attributionTarget, "banner", provider, content);
            }
        }
    }
}

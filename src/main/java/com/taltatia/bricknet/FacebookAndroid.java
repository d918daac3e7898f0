/*
 * Connects the Facebook SDK's login and access-token state to native game code. onCreate stores
 * the activity and, once, creates the callback manager, a login callback and a token tracker.
 * These, like RequestCurrentSessionInfo when a token exists, turn a token into a user id, a token
 * string and a seconds-until-expiry string, cache them in the static fields and forward them
 * through GotCurrentSessionInfo. Native calls are made while holding the NativeGameLib sync object
 * and are dropped until Initialize sets the ready flag. The activity must pass its results to
 * onActivityResult so SDK callbacks fire, including those of FacebookSocialService's dialogs.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltatia.mortar.NativeGameLib;

import java.util.ArrayList;
import java.util.Date;

public class FacebookAndroid {
    private static Activity s_activity = null;
    private static AccessTokenTracker s_accessTokenTracker = null;
    /**
     * Created once in onCreate and shared with FacebookSocialService through GetCallbackManager,
     * so login and dialog results are all dispatched through onActivityResult.
     */
    private static CallbackManager s_callbackManager = null;
    private static ProfileTracker s_profileTracker = null;
    /**
     * Set only by Initialize; until then every result bound for native code is discarded.
     */
    private static boolean s_initialised = false;

    private static String s_userId = null;
    private static String s_accessToken = null;
    /**
     * Seconds until token expiry as a decimal string, or null when the tracker reports no token.
     */
    private static String s_expiresIn = null;

    public static void ClearCache()
    {
        LoginManager.getInstance().logOut();
    }

    /**
     * Clearing the callback manager lets a later onCreate pass its guard and register a new login
     * callback and token tracker.
     */
    public static void Destroy()
    {
        s_callbackManager = null;
        if (s_accessTokenTracker != null) {
            s_accessTokenTracker.stopTracking();
        }
        if (s_profileTracker != null) {
            s_profileTracker.stopTracking();
        }
    }

    public static Activity GetActivity()
    {
        return s_activity;
    }

    public static CallbackManager GetCallbackManager()
    {
        return s_callbackManager;
    }

    public static void GotCurrentSessionInfo(String userId, String accessToken, String expiresIn)
    {
        if (s_initialised == false) {
            return; // native side is not ready before Initialize()
        }

        // Holding the NativeGameLib sync object serialises this native call with the other
        // Java-to-native calls in this package that lock the same object.
        synchronized(NativeGameLib.GetSyncObj())
        {
            GotCurrentSessionInfoNative(userId, accessToken, expiresIn);
        }
    }
    private static native void GotCurrentSessionInfoNative(String userId, String accessToken, String expiresIn);

    public static void Initialize()
    {
        s_initialised = true;
        // Sending the session again here covers token changes that arrived before the flag was set
        // and were dropped.
        RequestCurrentSessionInfo();
    }

    private static native void LoginFinishedNative(String errorMsg);

    /**
     * Nothing is returned here; the outcome arrives later through the login callback registered in
     * onCreate, which ends in LoginFinished. Logging out first means the login starts with no
     * current token.
     */
    public static void Login(boolean includeFriendsPermission)
    {
        ClearCache();

        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        if (includeFriendsPermission) {
            permissions.add("user_friends");
        }

        LoginManager.getInstance().logInWithReadPermissions(s_activity, permissions);
    }

    public static void LoginFinished(String errorMsg)
    {
        if (s_initialised == false) {
            return; // native side is not ready before Initialize()
        }

        synchronized(NativeGameLib.GetSyncObj())
        {
            LoginFinishedNative(errorMsg);
        }
    }

    public static void RenewToken()
    {
        // The refresh is started on the UI thread, and a changed token is then reported by the
        // tracker created in onCreate.
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
    }

    public static void RequestCurrentSessionInfo()
    {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null)
        {
            s_accessToken = token.getToken();

            Date exp = token.getExpires();
            Date now = new Date();
            long diffMilliseconds = exp.getTime() - now.getTime();
            // Integer division truncates toward zero. An expiry 7,200,500 ms away gives 7200, sent
            // as "7200", and an expired token gives a negative count.
            int diffSeconds = (int)(diffMilliseconds / 1000);
            s_expiresIn = ""+diffSeconds;
            s_userId = token.getUserId();

            GotCurrentSessionInfo(s_userId, s_accessToken, s_expiresIn);
        }
        else {
            // Three nulls tell native code that there is no current session.
            GotCurrentSessionInfo(null, null, null);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Requires onCreate to have run, because the callback manager is created there and is null
        // after Destroy.
        s_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate(Bundle savedInstanceState, Activity activity)
    {
        s_activity = activity;
        FacebookSdk.sdkInitialize(s_activity.getApplicationContext());

        // The null-manager guard keeps a recreated activity from registering a second login
        // callback and tracker, while the activity reference above is still replaced.
        if (s_activity != null && s_callbackManager == null)
        {
            FacebookSdk.sdkInitialize(s_activity.getApplicationContext());

            // Uses the installed Facebook app when one is available and otherwise falls back to a
            // web login dialog.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);

            s_callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(s_callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (loginResult == null) {
                                LoginFinished("LoginResult null in facebook sdk response");
                                return;
                            }

                            AccessToken token = loginResult.getAccessToken();
                            if (token == null) {
                                LoginFinished("AccessToken null in facebook sdk response");
                                return;
                            }

                            s_accessToken = token.getToken();
                            Date exp = token.getExpires();
                            Date now = new Date();
                            long diffMilliseconds = exp.getTime() - now.getTime();
                            int diffSeconds = (int)(diffMilliseconds / 1000);
                            s_expiresIn = ""+diffSeconds;
                            s_userId = token.getUserId();
                            // Session info is sent before LoginFinished(null), so native code
                            // already holds the new token when it learns that login succeeded.
                            GotCurrentSessionInfo(s_userId, s_accessToken, s_expiresIn);

                            LoginFinished(null);
                        }

                        @Override
                        public void onCancel() {
                            LoginFinished("user cancelled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            LoginFinished(e.toString());
                        }
                    });

            // The tracker reports current-token changes, including the logout done by ClearCache
            // and Login, until Destroy stops it.
            s_accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                    if (newToken != null) {
                        s_accessToken = newToken.getToken();
                        Date exp = newToken.getExpires();
                        Date now = new Date();
                        long diffMilliseconds = exp.getTime() - now.getTime();
                        int diffSeconds = (int) (diffMilliseconds / 1000);
                        s_expiresIn = "" + diffSeconds;
                        s_userId = newToken.getUserId();
                    } else {
                        s_accessToken = null;
                        s_expiresIn = null;
                        s_userId = null;
                    }
                    GotCurrentSessionInfo(s_userId, s_accessToken, s_expiresIn);
                }
            };
        }
    }

    public static void onDestroy()
    {
        Destroy();
    }

    public static void setActivity(Activity activity)
    {
        s_activity = activity;
    }
}

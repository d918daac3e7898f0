/*
 * Shows Facebook share-link and game-request dialogs for native game code and reports each outcome
 * back as one of the STATUS_ codes. Both dialogs are created lazily against the activity and
 * callback manager held by FacebookAndroid, so they can be shown only after
 * FacebookAndroid.onCreate has run; without those objects, a call reports STATUS_FAILED instead. A
 * failed check is reported at once, while a shown dialog reports later through its SDK callback.
 * All reports go to native methods while holding the NativeGameLib sync object.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.taltatia.mortar.NativeGameLib;

import java.util.ArrayList;
import java.util.List;

public class FacebookSocialService {
    /**
     * Outcome codes passed as plain ints to native code by ShareFinished and SendRequestFinished.
     */
    static final int STATUS_UNKNOWN = 0;
    static final int STATUS_CANCELLED = 1;
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_NOT_SIGNED_IN = 3;
    static final int STATUS_FAILED = 4;

    /**
     * Each dialog is built on first use and then reused, so it keeps the activity and callback
     * manager that were current at that first use.
     */
    private static ShareDialog s_shareDialog = null;
    private static GameRequestDialog s_requestDialog = null;

    /**
     * url_link and name must be non-null. Empty strings leave the link or title unset instead of
     * failing, and the result comes back later through the share callback rather than from this
     * call.
     */
    public static void FeedPostLink(String url_link, String caption,
                                    String name, String description) {
        ShareLinkContent.Builder slcb = new ShareLinkContent.Builder();

        if (url_link.length() > 0)
        {
            Uri url = Uri.parse(url_link);
            slcb.setContentUrl(url);
        }

        if (name.length() > 0)
        {
            slcb.setContentTitle(name);
        }

        // set description
        slcb.setContentDescription(description);

        ShareLinkContent slc = slcb.build();

        // The content is built first, but nothing is shown if the activity or the callback manager
        // is not available yet.
        if (!InitialiseShareDialog()) {
            ShareFinished(FacebookSocialService.STATUS_FAILED);
            return;
        }

        // Feed mode is preferred. If the SDK cannot show it, AUTOMATIC lets the SDK choose a mode,
        // and STATUS_FAILED is reported only when both fail.
        ShareDialog.Mode mode = ShareDialog.Mode.FEED;
        if (!s_shareDialog.canShow(slc, mode)) {
            mode = ShareDialog.Mode.AUTOMATIC;
            if (!s_shareDialog.canShow(slc, mode)) {
                ShareFinished(FacebookSocialService.STATUS_FAILED);
                return;
            }
        }

        s_shareDialog.show(slc, mode);
    }

    /**
     * Returns true if the dialog already exists or was just created. Returning false leaves it
     * null, so the next call tries again.
     */
    private static boolean InitialiseRequestDialog() {
        if (s_requestDialog == null) {
            Activity activity = FacebookAndroid.GetActivity();
            if (activity == null)
                return false;

            CallbackManager cbm = FacebookAndroid.GetCallbackManager();
            if (cbm == null)
                return false;

            s_requestDialog = new GameRequestDialog(activity);
            s_requestDialog.registerCallback(cbm,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            // A null result is reported as STATUS_UNKNOWN with no recipients and a
                            // count of zero.
                            if (result == null)
                                SendRequestFinished(STATUS_UNKNOWN, null, 0);
                            else {
                                List recipients = result.getRequestRecipients();
                                // The recipient list is copied into a String array whose length
                                // equals the count; two invited friends give an array of two ids
                                // and a count of 2.
                                SendRequestFinished(STATUS_SUCCESS, (String[]) recipients.toArray(new String[recipients.size()]), recipients.size());
                            }
                        }

                        @Override
                        public void onCancel() {
                            SendRequestFinished(STATUS_CANCELLED, null, 0);
                        }

                        @Override
                        public void onError(FacebookException e) {
                            // The exception details are dropped, so native code learns only
                            // STATUS_FAILED.
                            SendRequestFinished(FacebookSocialService.STATUS_FAILED, null, 0);
                        }
                    });
        }
        return true;
    }

    /**
     * Same lazy setup as InitialiseRequestDialog, with share outcomes mapped directly to STATUS_
     * codes.
     */
    private static boolean InitialiseShareDialog() {
        if (s_shareDialog == null) {
            Activity activity = FacebookAndroid.GetActivity();
            if (activity == null)
                return false;

            CallbackManager cbm = FacebookAndroid.GetCallbackManager();
            if (cbm == null)
                return false;

            s_shareDialog = new ShareDialog(activity);
            s_shareDialog.registerCallback(cbm,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            ShareFinished(STATUS_SUCCESS);
                        }

                        @Override
                        public void onCancel() {
                            ShareFinished(STATUS_CANCELLED);
                        }

                        @Override
                        public void onError(FacebookException e) {
                            ShareFinished(FacebookSocialService.STATUS_FAILED);
                        }
                    });
        }
        return true;
    }

    /**
     * Every request outcome, including failures found before any dialog opens, reaches native code
     * through this one locked call.
     */
    private static void SendRequestFinished(int res, String[] recipients, int count) {
        synchronized(NativeGameLib.GetSyncObj())
        {
            FacebookSocialService.SendRequestFinishedNative(res, recipients, count);
        }
    }
    private static native void SendRequestFinishedNative(int res, String[] recipients, int count);

    /**
     * Addresses the request directly to userID and stores the action string in the request's data
     * field. An action type and object id are set only when both actionData and actionName are
     * non-null; otherwise a plain request is sent.
     */
    public static void SendRequestToFriend(final String userID,
                                           final String title, final String message,
                                           final String action, final String actionData,
                                           final String actionName)
    {
        GameRequestContent.Builder grcb = new GameRequestContent.Builder();
        grcb.setTo(userID);
        grcb.setTitle(title);
        grcb.setMessage(message);
        grcb.setData(action);

        if (actionData != null && actionName != null)
        {
            // SEND is only a starting value that each accepted word overwrites. For example,
            // "askfor" gives ASKFOR, while "gift" reports STATUS_FAILED without opening a dialog.
            GameRequestContent.ActionType actionType = GameRequestContent.ActionType.SEND;
            if (actionData.equals("send"))
                actionType = GameRequestContent.ActionType.SEND;
            else if (actionData.equals("askfor"))
                actionType = GameRequestContent.ActionType.ASKFOR;
            else if (actionData.equals("turn"))
                actionType = GameRequestContent.ActionType.TURN;
            else
            {
                SendRequestFinished(STATUS_FAILED, null, 0);
                return;
            }
            grcb.setActionType(actionType);
            grcb.setObjectId(actionName);
        }

        GameRequestContent grc = grcb.build();

        if (!InitialiseRequestDialog()) {
            SendRequestFinished(STATUS_FAILED, null, 0);
            return;
        }

        // canShow asks the SDK whether a game request dialog can be shown here; if it cannot, the
        // failure is reported at once.
        if (!s_requestDialog.canShow()) {
            SendRequestFinished(STATUS_FAILED, null, 0);
            return;
        }

        Activity activity = FacebookAndroid.GetActivity();
        s_requestDialog.show(activity, grc);
    }

    private static void ShareFinished(int res) {
        synchronized(NativeGameLib.GetSyncObj())
        {
            ShareFinishedNative(res);
        }
    }
    private static native void ShareFinishedNative(int res);

    /**
     * Works like SendRequestToFriend, except that toUserID is offered as a suggestion in the
     * request dialog instead of being set as the recipient.
     */
    public static void SuggestRequestToFriends(final String toUserID,
                                               final String title, final String message,
                                               final String action, final String actionData,
                                               final String actionName) {
        List<String> userids = new ArrayList<String>();
        userids.add(toUserID);

        GameRequestContent.Builder grcb = new GameRequestContent.Builder()
                .setSuggestions(userids)
                .setTitle(title)
                .setMessage(message)
                .setData(action);

        // Same actionData mapping as SendRequestToFriend; an unknown word fails before the dialog
        // is created.
        if (actionData != null && actionName != null)
        {
            GameRequestContent.ActionType actionType = GameRequestContent.ActionType.SEND;
            if (actionData.equals("send"))
                actionType = GameRequestContent.ActionType.SEND;
            else if (actionData.equals("askfor"))
                actionType = GameRequestContent.ActionType.ASKFOR;
            else if (actionData.equals("turn"))
                actionType = GameRequestContent.ActionType.TURN;
            else
            {
                SendRequestFinished(STATUS_FAILED, null, 0);
                return;
            }
            grcb.setActionType(actionType);
            grcb.setObjectId(actionName);
        }

        GameRequestContent grc = grcb.build();

        if (!InitialiseRequestDialog()) {
            SendRequestFinished(STATUS_FAILED, null, 0);
            return;
        }

        if (!s_requestDialog.canShow()) {
            SendRequestFinished(STATUS_FAILED, null, 0);
            return;
        }

        // The activity is read again from FacebookAndroid when the dialog is shown, not taken from
        // the dialog setup.
        Activity activity = FacebookAndroid.GetActivity();
        s_requestDialog.show(activity, grc);
    }
}

/*
 * Resolves skin texts and colors by mapping string keys to numeric ids and reading those ids from
 * an injected memory store, and loads skin images from stored files or bundled assets. The static
 * key table is filled once when the class loads, and the methods here only read it afterwards.
 * getText and getColor share that table and differ only in whether the id is read as a string or
 * an integer value. getImage works independently of the table and tries a stored file named by the
 * key before an asset path built from it. A static helper turns a byte array into a lowercase hex
 * MD5 string.
 */
package com.solsalor.client.sunshine.ui;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.IFileService;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Skin implementation that uses an injected instance of {@link com.solsalor.shared.core.IMemory} to fetch values for keys passed
 * to {@link #getText(String)} and {@link #getColor(String)}. The keys are mapped to {@link com.solsalor.shared.IId}
 * values using a private lookup dictionary. Unknown keys give {@code null} for texts and {@code 0} for colors.
 *
 */
@Deprecated
public class MemoryBackedSkin implements Skin {

    private static final String TAG = "FlexionSkin";

    /**
     * One table serves both getText and getColor, so nothing stops a color key being passed to
     * getText or the reverse; the accessor called decides whether the id is read as a string or an
     * integer value.
     */
    private static final Map<String, Integer> NAMES_TO_IDS;
    static {
        // The map is filled completely during class initialization, which the JVM finishes before
        // any thread can use the class, so the later unsynchronized reads see every entry.
        NAMES_TO_IDS = new HashMap<String, Integer>();

        // Adding a key here is all getText or getColor need to expose another id; putting the same
        // key twice would silently replace the earlier id.
        MemoryBackedSkin.NAMES_TO_IDS.put("hasAccessMsg", IId.TEXT_HAS_ACCESS_MSG);
        MemoryBackedSkin.NAMES_TO_IDS.put("sendFailedMsg", IId.TEXT_SEND_MESSAGE_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("exitStr", IId.TEXT_EXIT_STR);
        MemoryBackedSkin.NAMES_TO_IDS.put("disabledMsg", IId.TEXT_DISABLE_MSG);
        MemoryBackedSkin.NAMES_TO_IDS.put("moreGamesNav", IId.TEXT_MORE_GAMES_NAV);
        MemoryBackedSkin.NAMES_TO_IDS.put("moreGamesMsg", IId.TEXT_MORE_GAMES_MSG);
        MemoryBackedSkin.NAMES_TO_IDS.put("unsubscribeCmd", IId.TEXT_UNSUBSCRIBE_CMD);
        MemoryBackedSkin.NAMES_TO_IDS.put("downloadMsg", IId.TEXT_UPDATE_DOWNLOAD);
        MemoryBackedSkin.NAMES_TO_IDS.put("clientUpdateMsg", IId.TEXT_UPDATE_CLIENT);
        MemoryBackedSkin.NAMES_TO_IDS.put("clientUpdateCmd", IId.TEXT_UPDATE_CLIENT_BUTTON_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorHeaderBackground", IId.INT_VALUE_COLOR_HEADER_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorHeaderText", IId.INT_VALUE_COLOR_HEADER_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorBodyBackground", IId.INT_VALUE_COLOR_BODY_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorBodyText", IId.INT_VALUE_COLOR_BODY_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorFooterBackground", IId.INT_VALUE_COLOR_FOOTER_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorFooterText", IId.INT_VALUE_COLOR_FOOTER_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorPrimaryButtonBackground", IId.INT_VALUE_COLOR_PRIMARY_BUTTON_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorPrimaryButtonText", IId.INT_VALUE_COLOR_PRIMARY_BUTTON_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorSecondaryButtonBackground", IId.INT_VALUE_COLOR_SECONDARY_BUTTON_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorSecondaryButtonText", IId.INT_VALUE_COLOR_SECONDARY_BUTTON_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorProgressDialogForeground", IId.INT_VALUE_COLOR_PROGRESS_DIALOG_FOREGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorProgressDialogBackground", IId.INT_VALUE_COLOR_PROGRESS_DIALOG_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorProgressDialogScreenBackground", IId.INT_VALUE_COLOR_PROGRESS_DIALOG_SCREEN_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorObbProgressBarBackground", IId.INT_VALUE_COLOR_OBB_PROGRESS_BAR_BACKGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorObbProgressBarForeground", IId.INT_VALUE_COLOR_OBB_PROGRESS_BAR_FOREGROUND);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorCustomBodyText", IId.INT_VALUE_COLOR_CUSTOM_BODY_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("colorCustomPrimaryButtonText", IId.INT_VALUE_COLOR_CUSTOM_PRIMARY_BUTTON_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorBuyButtonText", IId.TEXT_OPERATOR_BUY_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorRetryButtonText", IId.TEXT_OPERATOR_RETRY_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorCancelButtonText", IId.TEXT_OPERATOR_CANCEL_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorOkButtonText", IId.TEXT_OPERATOR_OK_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorBackButtonText", IId.TEXT_OPERATOR_BACK_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorTermsButtonText", IId.TEXT_OPERATOR_TERMS_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorTermsHeader", IId.TEXT_OPERATOR_TERMS_HEADER);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorTermsText", IId.TEXT_OPERATOR_TERMS_AND_CONDITIONS);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorPaymentSuccessText", IId.TEXT_OPERATOR_PAYMENT_SUCCESS);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorPaymentFailText", IId.TEXT_OPERATOR_PAYMENT_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorConnectionFailText", IId.TEXT_OPERATOR_CONNECTION_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChallengeIncorrectAnswerText", IId.TEXT_OPERATOR_CHALLENGE_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChallengeNeverAskMeAgainText", IId.TEXT_OPERATOR_CHALLENGE_NEVER_ASK_AGAIN);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChallengeSuccessText", IId.TEXT_OPERATOR_CHALLENGE_SUCCESS);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChallengeDescriptionText", IId.TEXT_OPERATOR_CHALLENGE_DESCRIPTION);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChargeDescriptionHttp", IId.TEXT_OPERATOR_CHARGE_DESCRIPTION_HTTP);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorChargeDescriptionSms", IId.TEXT_OPERATOR_CHARGE_DESCRIPTION_SMS);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorPaymentErrorUnknownCustomerText", IId.TEXT_OPERATOR_PAYMENT_ERROR_UNKNOWN_CUSTOMER);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorPaymentErrorSpendLimitReachedText", IId.TEXT_OPERATOR_PAYMENT_ERROR_SPEND_LIMIT_REACHED);
        MemoryBackedSkin.NAMES_TO_IDS.put("operatorPaymentErrorNotEnoughCreditText", IId.TEXT_OPERATOR_PAYMENT_ERROR_NOT_ENOUGH_CREDIT);
        MemoryBackedSkin.NAMES_TO_IDS.put("itemGiftingMsg", IId.TEXT_ITEM_GIFTING_MESSAGE);
        MemoryBackedSkin.NAMES_TO_IDS.put("itemGiftingCmd", IId.TEXT_ITEM_GIFTING_BUTTON);
        MemoryBackedSkin.NAMES_TO_IDS.put("promotionPurchaseSuccessMsg", IId.TEXT_ITEM_GIFTING_PURCHASE_SUCCESS_MESSAGE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbNotificationDownloadComplete", IId.TEXT_OBB_NOTIFICATION_DOWNLOAD_COMPLETE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbNotificationDownloadFailed", IId.TEXT_OBB_NOTIFICATION_DOWNLOAD_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateUnknown", IId.TEXT_OBB_STATE_UNKNOWN);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateIdle", IId.TEXT_OBB_STATE_IDLE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFetchingUrl", IId.TEXT_OBB_STATE_FETCHING_URL);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateConnecting", IId.TEXT_OBB_STATE_CONNECTING);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateDownloading", IId.TEXT_OBB_STATE_DOWNLOADING);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateCompleted", IId.TEXT_OBB_STATE_COMPLETED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedNetworkUnavailable", IId.TEXT_OBB_STATE_PAUSED_NETWORK_UNAVAILABLE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedNetworkSetupFailure", IId.TEXT_OBB_STATE_PAUSED_NETWORK_SETUP_FAILURE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedByRequest", IId.TEXT_OBB_STATE_PAUSED_BY_REQUEST);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedWifiUnavailable", IId.TEXT_OBB_STATE_PAUSED_WIFI_UNAVAILABLE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedWifiDisabled", IId.TEXT_OBB_STATE_PAUSED_WIFI_DISABLED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedRoaming", IId.TEXT_OBB_STATE_PAUSED_ROAMING);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStatePausedSdcardUnavailable", IId.TEXT_OBB_STATE_PAUSED_SD_CARD_UNAVAILABLE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFailedUnlicensed", IId.TEXT_OBB_STATE_FAILED_UNLICENSED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFailedFetchingUrl", IId.TEXT_OBB_STATE_FAILED_FETCHING_URL);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFailedSdcardFull", IId.TEXT_OBB_STATE_FAILED_SDCARD_FULL);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFailedCancelled", IId.TEXT_OBB_STATE_FAILED_CANCELLED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbStateFailed", IId.TEXT_OBB_STATE_FAILED);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbKilobytesPerSecond", IId.TEXT_OBB_KILO_BYTES_PER_SECOND);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbTimeRemaining", IId.TEXT_OBB_TIME_REMAINING);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbTimeRemainingNotification", IId.TEXT_OBB_TIME_REMAINING_NOTIFICATION);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbButtonTextPause", IId.TEXT_OBB_BUTTON_PAUSE);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbButtonTextResume", IId.TEXT_OBB_BUTTON_RESUME);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbTitleText", IId.TEXT_OBB_TITLE_TEXT);
        MemoryBackedSkin.NAMES_TO_IDS.put("obbDownloadProgress", IId.TEXT_OBB_DOWNLOAD_PROGRESS);
        MemoryBackedSkin.NAMES_TO_IDS.put("appInstallerMsg", IId.TEXT_APP_INSTALLER_MESSAGE);
        MemoryBackedSkin.NAMES_TO_IDS.put("appInstallerButton", IId.TEXT_APP_INSTALLER_BUTTON);
    }

    /**
     * Source of text and color values; it is not checked here, so a null store only fails on the
     * first lookup of a known key.
     */
    private final IMemory memory;
    /**
     * Taken from the context once at construction and reused by every getImage call.
     */
    private final IFileService fileService;
    private final IClientContext context;

    /**
     * context is dereferenced immediately, so a null context fails here rather than later.
     */
    public MemoryBackedSkin(final IMemory memory, final IClientContext context) {
        this.memory =  memory;
        this.context = context;
        this.fileService = context.getFileService();
    }

    @Override
    public String getText(final String key) {
        // A null or unknown key fails containsKey and returns null without touching memory. A
        // known key whose id has nothing stored gets the value of the StringValue.EMPTY default
        // rather than null.
        return MemoryBackedSkin.NAMES_TO_IDS.containsKey(key) ?
            memory.getStringValue(MemoryBackedSkin.NAMES_TO_IDS.get(key), StringValue.EMPTY).getValue() :
            null;
    }

    @Override
    public int getColor(final String key) {
        // For example, "colorBodyText" resolves to its id and reads memory with IntegerValue.ZERO
        // as the default, so an unset color and an unknown key both come back as 0.
        return MemoryBackedSkin.NAMES_TO_IDS.containsKey(key) ?
            memory.getIntegerValue(MemoryBackedSkin.NAMES_TO_IDS.get(key), IntegerValue.ZERO).getValue() :
            0;
    }

    @Override
    public Image getImage(final String key) {
        // Every path that fails to read falls through to this initial value, so callers get an
        // Image object rather than null.
        Image img =  Image.EMPTY;
        // The key is used unchanged as the stored file name, while the asset fallback adds a fixed
        // folder and ".png". For example, key "logo" checks file "logo" but falls back to asset
        // "logo.png" inside that folder.
        if(this.fileService.doesFileExist(key)) {
            try {
                byte[] fileData = this.fileService.readFromFile(key);
                img = new Image(fileData);

            } catch (IOException e) { // file could not be read; fall back to the bundled asset
                try {
                    // A failure of this second read is swallowed, leaving img as the empty image.
                    byte[] fileData = this.fileService.readFromAssetFile("flexion/"+key+".png");
                    img = new Image(fileData);
                } catch (IOException e1) {
                }
            }
        } else {
            // No stored file exists, so the asset is the only source; a read failure again leaves
            // the empty image.
            try {
                byte[] fileData = this.fileService.readFromAssetFile("flexion/"+key+".png");
                img = new Image(fileData);
            } catch (IOException e) {
            }
        }

        return img;
    }


    /**
     * Returns null for null input; an empty array is still hashed and gives a full 32-character
     * digest.
     */
    public static String generateMd5(byte[] resources) {
        if(resources == null) {
            return null;
        }
        StringBuilder md5Str = new StringBuilder();
        try {
            // If the MD5 algorithm is unavailable, the catch below leaves the builder empty and an
            // empty string is returned instead of an exception.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(resources);
            final byte[] digestByte = md.digest();
            for(int i=0; i< digestByte.length;i++) {
                // Adding 0x100 forces a three-digit hex string whose first digit is dropped,
                // keeping a leading zero. For example, byte 0x0a gives 266, "10a", then "0a", and
                // byte -1 masks to 255, giving 511, "1ff", then "ff".
                md5Str.append( Integer.toString( ( digestByte[i] & 0xff ) + 0x100, 16).substring( 1 ));
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return md5Str.toString();
    }
}

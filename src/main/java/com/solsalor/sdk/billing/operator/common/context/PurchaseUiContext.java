package com.solsalor.sdk.billing.operator.common.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * The skin of the operator purchase screens: the master skin's texts, colours and images, and the
 * purchase data that PreparePurchaseState puts in.
 */
public class PurchaseUiContext implements Skin, IOperatorBillingContext {

    private final Skin masterSkin;

    private String applicationName;
    private boolean httpPurchase;
    private String itemTitle;
    private String itemPrice;
    private int destinationCount;
    private String publisherName;

    public PurchaseUiContext(Skin masterSkin) {
        this.masterSkin = masterSkin;
    }

    @Override
    public String getText(String textId) {
        return masterSkin.getText(textId);
    }

    @Override
    public int getColor(String colorId) {
        return masterSkin.getColor(colorId);
    }

    @Override
    public Image getImage(String imageId) {
        return masterSkin.getImage(imageId);
    }

    /**
     * The operator's logo; null when the skin has none.
     */
    public Bitmap getTitleImage() {
        byte[] data = getImage("operatorLogo").getData();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public String getHeaderRightText() {
        return itemPrice;
    }

    public String getButtonText() {
        return getText("operatorOkButtonText");
    }

    public int getBackgroundColor() {
        return getColor("colorBodyBackground");
    }

    public int getTextColor() {
        return getColor("colorBodyText");
    }

    public String getDescriptionText() {
        return getText("operatorChallengeSuccessText");
    }

    public String getCheckBoxText() {
        return getText("operatorChallengeNeverAskMeAgainText");
    }

    public String getSuccessMessage() {
        return getText("operatorPaymentSuccessText");
    }

    public String getErrorMessage(PurchaseResult purchaseResult) {
        switch (purchaseResult) {
            case UNKNOWN_CUSTOMER:
                return getText("operatorPaymentErrorUnknownCustomerText");
            case SPEND_LIMIT_REACHED:
                return getText("operatorPaymentErrorSpendLimitReachedText");
            case OUT_OF_CREDIT:
                return getText("operatorPaymentErrorNotEnoughCreditText");
            default:
                return getText("operatorPaymentFailText");
        }
    }

    /**
     * A pending purchase is an SMS purchase that the server has not confirmed yet.
     */
    public String getPendingMessage() {
        return getChargeDescription();
    }

    public String getDefaultMessage() {
        return getText("operatorConnectionFailText");
    }

    /**
     * How the purchase is charged; an SMS purchase tells how many messages it sends.
     */
    public String getChargeDescription() {
        return httpPurchase ? getText("operatorChargeDescriptionHttp")
                : getText("operatorChargeDescriptionSms") + " (" + destinationCount + " SMS)";
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPublisherName() {
        return publisherName;
    }

    @Override
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public void setHttpPurchase(boolean httpPurchase) {
        this.httpPurchase = httpPurchase;
    }

    @Override
    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    @Override
    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    @Override
    public void setDestinationCount(int destinationCount) {
        this.destinationCount = destinationCount;
    }

    @Override
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }
}

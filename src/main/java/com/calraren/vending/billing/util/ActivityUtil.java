package com.calraren.vending.billing.util;

import android.content.Context;
import android.content.Intent;

import com.calraren.vending.billing.MediatorActivity;

/**
 * The activities of the billing service.
 */
public class ActivityUtil {

    /**
     * An explicit intent for the mediator activity, which runs a purchase for the game.
     */
    public static Intent getMediatorActivity(final Context context) {
        return new Intent(context, MediatorActivity.class);
    }
}

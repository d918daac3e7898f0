/*
 * Builds a native purchase option for a single item: a wrap-content linear layout holding one
 * button labeled with the item's description and price. Clicking the button shows a short toast.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solsalor.sdk.billing.Item;

public class PurchaseOptionsNativeView extends View {

	private final Activity activity;
	private final Item item;

	public PurchaseOptionsNativeView(Activity activity, Item item) {
		super(activity);
		this.activity = activity;
        this.item = item;
        // Builds the child views during construction, so the item must be non-null here.
        recreate();
	}

	private void recreate() {
        final Context context = getContext();
        final LinearLayout linearLayout = new LinearLayout(context);
        // One params object is shared by the layout and the button, so both wrap their content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
        final Button btn = new Button(context);
        // Joins the description and price with a comma and a space, so Sword and 0.99 give "Sword,
        // 0.99".
        btn.setText(item.getDescription() + ", " + item.getPrice());
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Click callbacks already arrive on the UI thread, so runOnUiThread runs the
				// Runnable at once instead of posting it.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
        linearLayout.addView(btn);
	}
}

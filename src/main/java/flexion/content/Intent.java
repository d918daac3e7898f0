package flexion.content;

import com.taltatia.mortar.MortarApplication;

/**
 * An intent of the game for Google Play, answered by the billing SDK in the app itself: an intent
 * for the Play Store's package goes to the app's own package, where the SDK's InAppBillingService
 * serves the billing bind.
 */
public class Intent extends android.content.Intent {
	private static final String STORE_PACKAGE = "com.android.vending";

	public Intent() {
		super();
	}

	public Intent(String action) {
		super(action);
	}

	@Override
	public android.content.Intent setPackage(String packageName) {
		// The application's context, which the process has from its start, knows the app.
		if (STORE_PACKAGE.equals(packageName)) {
			packageName = MortarApplication.getContext().getPackageName();
		}
		return super.setPackage(packageName);
	}
}

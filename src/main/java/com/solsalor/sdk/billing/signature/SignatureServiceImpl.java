package com.solsalor.sdk.billing.signature;

import android.util.Log;

import com.solsalor.client.core.IClientContext;
import com.solsalor.sdk.billing.flow.GetFlexionKeyAction;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.util.LogTag;
import com.solsalor.util.StringUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * Signs with the Flexion key in memory (IId.STRING_VALUE_FLEXION_KEY).
 */
public class SignatureServiceImpl implements SignatureService {

	private static final String TAG = LogTag.SDK.getTag(SignatureServiceImpl.class);

	private final IClientContext clientContext;
	private final SignatureDataProvider signatureDataProvider;

	public SignatureServiceImpl(IClientContext clientContext, SignatureDataProvider signatureDataProvider) {
		this.clientContext = clientContext;
		this.signatureDataProvider = signatureDataProvider;
	}

	@Override
	public void initialise() {
		if (StringUtil.isEmpty(getKey())) {
			try {
				clientContext.getActionExecutorService().execute(new GetFlexionKeyAction());
			} catch (com.solsalor.shared.Error e) {
				Log.w(TAG, "Could not get the signing key", e);
			}
		}
	}

	@Override
	public boolean isSwitchedOn() {
		return !StringUtil.isEmpty(getKey());
	}

	@Override
	public String sign(String data) {
		String key = getKey();
		if (StringUtil.isEmpty(key)) {
			return "";
		}
		try {
			PrivateKey privateKey = signatureDataProvider.getPrivateKey(key);
			return signatureDataProvider.sign(privateKey, data);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.w(TAG, "Could not sign the purchase data", e);
			return "";
		}
	}

	private String getKey() {
		return clientContext.getMemory().getStringValue(IId.STRING_VALUE_FLEXION_KEY, StringValue.EMPTY).getValue();
	}
}

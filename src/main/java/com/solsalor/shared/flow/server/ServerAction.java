package com.solsalor.shared.flow.server;

import com.solsalor.shared.ITimeLimited;
import com.solsalor.shared.flow.BaseAction;

/**
 * Base class of the actions that are sent to the server
 */
public abstract class ServerAction extends BaseAction implements ITimeLimited, IServerAction {

	/**
	 * Zero until setTimeoutInSeconds is called.
	 */
	protected int timeout = 0;
	protected boolean requiresGET = false;
	/**
	 * If true, redirects returned by the server are followed.
	 */
	private boolean followRedirect = false;

	@Override
	public int getTimeoutInSeconds() {
		return timeout;
	}
	@Override
	public void setTimeoutInSeconds(int timeoutInSeconds) {
		this.timeout = timeoutInSeconds;
	}
	
	@Override
	public boolean requiresGET() {
		return requiresGET;
	}

	@Override
	public void setRequiresGET(boolean requiresGET) {
		this.requiresGET = requiresGET;
	}
	@Override
	public boolean followRedirect() {
		return followRedirect;
	}
	@Override
	public void setFollowRedirect(final boolean followRedirect) {
		this.followRedirect = followRedirect;
	}

	/**
	 * Convenience getter that returns the first element of a String array, or the value itself if it is a String
	 * 
	 * @param o object that is to be transcribed back to a String
	 * @return the String value of o, or an empty String if o is neither a String nor a String array
	 */
	protected static final String valueToString (Object o) {
		// An empty array throws ArrayIndexOutOfBoundsException, and a null first element is
		// returned as null. A null o is neither type, so it yields "".
		if (o instanceof String[]) {
			return ((String[]) o)[0];
		} else if (o instanceof String) {
			return (String) o;
		} else {
			return "";
		}
	}
}

/*
 * Adds flags to an action for requiring GET and for following redirects, each with a setter.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IAction;

public interface IServerAction extends IAction {

	boolean requiresGET();

	void setRequiresGET(boolean requiresGET);

	boolean followRedirect();

	void setFollowRedirect(boolean followRedirect);

}

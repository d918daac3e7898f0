package com.solsalor.client.sunshine.state;

/**
 * A final {@link State}.
 */
public interface EndState extends State {

}

package com.solsalor.shared;

/**
 * An action with its own timeout; 0 or less leaves the sender's default.
 */
public interface ITimeLimited {

    int getTimeoutInSeconds();

    void setTimeoutInSeconds(int timeoutInSeconds);
}

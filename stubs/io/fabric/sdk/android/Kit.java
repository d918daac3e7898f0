/* Stand-in for Fabric's kit (a crash-report service, not rebuilt): one service that Fabric starts. */
package io.fabric.sdk.android;

public abstract class Kit
{
}

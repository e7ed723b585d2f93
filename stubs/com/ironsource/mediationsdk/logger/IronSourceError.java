// Stand-in for the IronSource SDK, not the SDK: what a failed show hands its listener.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}

// Stand-in for the IronSource SDK, not the SDK: checks no integration.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "stand-in SDK: no integration checked");
    }
}

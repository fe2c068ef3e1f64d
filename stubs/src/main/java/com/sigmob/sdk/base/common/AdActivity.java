// Stand-in for the core SDK's full-screen ad activity; the adapters only test for this type.
package com.sigmob.sdk.base.common;

import android.app.Activity;

public class AdActivity extends Activity {
}

/*
 * Returns "2.0.0" when PrefsStore.Mode.value equals 2, otherwise "1.0.1".
 */
package com.evbefen.version;

import com.evbefen.i.support.PrefsStore;

public final class SdkVersion {
    public static String getVersion() {
    	if (PrefsStore.Mode.value - 1 == 1) {
    		return "2.0.0";
    	}
    	return "1.0.1";
    }
}

/*
 * Looks up the system KeyguardManager through the context that DisplayUtils supplies and keeps it
 * in a package-visible field.
 */
package com.bravenor.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

import com.bravenor.common.display.DisplayUtils;

public class KeyguardHolder {
	KeyguardManager keyguardManager;
	
	public KeyguardHolder(){
		keyguardManager=(KeyguardManager)DisplayUtils.getContext().getSystemService(Context.KEYGUARD_SERVICE);
	}
}

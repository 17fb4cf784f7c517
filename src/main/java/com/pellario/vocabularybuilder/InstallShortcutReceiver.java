/*
 * Declares a broadcast receiver with a public no-argument constructor; its onReceive does nothing
 * with what it receives.
 */
package com.pellario.vocabularybuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallShortcutReceiver extends BroadcastReceiver {

	
    public InstallShortcutReceiver() {
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

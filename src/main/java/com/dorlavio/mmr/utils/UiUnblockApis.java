/*
 * Lazily created singleton whose one action starts AppConfigRequestService. getInstance() must run
 * before startConfigurationApis(), because it sets the static log manager that the start method
 * logs through.
 */
package com.dorlavio.mmr.utils;

import android.content.Context;
import android.content.Intent;

/*
*  Starts AppConfigRequestService.
* */
public class UiUnblockApis {

    private static UiUnblockApis instance;
    private String TAG = "UiUnblockApis:: ";

    private static DebugLogManager logManager;

    private UiUnblockApis() {}

  /*
  * Singleton approach
  * */
    public static UiUnblockApis getInstance() {

        if (logManager == null){
            logManager= DebugLogManager.getInstance();
        }

        if (instance == null) {

            logManager.logsForDebugging("UiUnblockApis:: ","initialize unblock APIS");
            instance = new UiUnblockApis();
        }
        return instance;
    }

    public void startConfigurationApis(Context context) {

        // A null context is ignored, so no service is started and nothing is logged.
        if (context != null) {
            logManager.logsForDebugging(TAG,"startConfigurationApis ");
            context.startService(new Intent(context, AppConfigRequestService.class));
        }
    }
}

/*
 * Backs up and restores the face's saved result XML file through Message replies. onGetData reads
 * the file into the incoming bundle under resultXml and answers with what code 1. onSetData writes
 * the bundle's resultXml back to the same file, notifies the settings store and answers with code
 * 3.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.res.ids.service.BackupServiceBase;
import app.res.ids.settings.SettingsStore;

public class BackupAndRestoreService extends BackupServiceBase {
    public static String logTag = "BackupAndRestoreService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(logTag, "onCreate()");
    }

    @Override
    public Message onGetData(Bundle bundle) {
        Log.e(logTag, "getData");
        Message answer = Message.obtain(null, 1);
        String resultXml = readFile("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml");
        bundle.putString("resultXml", resultXml);
        answer.setData(bundle);
        return answer;
    }

    @Override
    public Message onSetData(Bundle bundle) {
        Log.e(logTag, "setData");
        Message answer = Message.obtain(null, 3);
        // The bundle must carry resultXml: getString returns null for a missing key, and getBytes
        // would then throw.
        writeFile("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml", bundle.getString("resultXml").getBytes());
        SettingsStore.notifyChanged(getApplicationContext());
        return answer;
    }

}

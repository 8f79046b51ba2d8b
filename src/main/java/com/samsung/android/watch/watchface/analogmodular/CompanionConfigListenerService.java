/*
 * Registers this face's configuration with the companion messaging base when the service is
 * created. Every incoming companion message is logged and passed straight to the base handler. The
 * registered ValueComplication wraps a companion-customization face at 360 by 360 and names three
 * things: the settings file, the result file also used by BackupAndRestoreService, and the service
 * class.
 */
package com.samsung.android.watch.watchface.analogmodular;

import android.os.Bundle;
import android.util.Size;

import app.res.ids.ValueComplication;
import app.display.DisplayMode;
import app.analog.modular.AnalogModularWatchface;
import app.res.ids.service.CompanionMessageService;
import app.util.Logger;

public class CompanionConfigListenerService extends CompanionMessageService {
    public static String logTag = "CompanionConfigListenerService";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error(logTag, "onCreate()");

        Size size = new Size(360, 360);
        ValueComplication.Builder builder = new ValueComplication.Builder(
                new AnalogModularWatchface(getApplicationContext(), DisplayMode.COMPANION_CUSTOMIZATION, null),
                size);
        builder.setName("AnalogModular");
        builder.setSettingsPath("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml");
        builder.setResultPath("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml");
        builder.setPackageName(getPackageName());
        // The class name is built from the application package, so it resolves only if that
        // package equals the Java package of AnalogModularWatchFaceService.
        builder.setServiceClassName(getPackageName() + ".AnalogModularWatchFaceService");

        registerConfig(builder.build());
    }

    @Override
    public Bundle onCompanionMessageReceived(Bundle bundle) {
        Logger.error(logTag, "CompanionConfigListenerService::onCompanionMessageRecevied()");

        return super.onCompanionMessageReceived(bundle);
    }
}

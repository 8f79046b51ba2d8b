/*
 * A subclass calls registerConfig with the face's description before the companion asks anything.
 * Every message then goes through onCompanionMessageReceived on the main thread, and its Bundle is
 * sent back under the request's what. The settings XML is read from the app's assets, while the
 * result XML lives in the files dir at resultPath, so the companion reads both but writes only the
 * result.
 */
package app.res.ids.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.res.ids.ValueComplication;
import app.res.ids.settings.SettingsStore;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The service the phone companion binds with a Messenger. Each message's data is a request whose
 * "request" names what is asked:
 * <ul>
 * <li>"config": the registered face's name, settings and result file names, package and service,
 * with the settings file's and the result file's XML;</li>
 * <li>"preview": the companion's face drawn at its size ("preview", a Bitmap);</li>
 * <li>"result": the companion's "resultXml" becomes the face's result file and live faces reload.</li>
 * </ul>
 * The answer goes back to the message's replyTo; an unknown request gets "error".
 */
public abstract class CompanionMessageService extends Service {
    private static final String TAG = "CompanionMessageService";

    /**
     * Null until registerConfig; while it is null, every request is answered with "error": "no
     * config".
     */
    private ValueComplication config;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message request) {
            Bundle answer = onCompanionMessageReceived(request.getData());
            if (request.replyTo != null) {
                // Uses the same what as the request, so the companion can match answers; error
                // answers are sent too.
                Message reply = Message.obtain(null, request.what);
                reply.setData(answer);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    Logger.error(TAG, "reply: " + e);
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public void registerConfig(ValueComplication config) {
        this.config = config;
    }

    public Bundle onCompanionMessageReceived(Bundle bundle) {
        Bundle answer = new Bundle();
        String request = bundle.getString("request");
        // Checked first, since every other branch reads config.
        if (config == null) {
            answer.putString("error", "no config");
        } else if ("config".equals(request)) {
            answer.putString("name", config.name);
            answer.putString("settingsPath", config.settingsPath);
            answer.putString("resultPath", config.resultPath);
            answer.putString("packageName", config.packageName);
            answer.putString("serviceClassName", config.serviceClassName);
            answer.putString("settingsXml", readAsset(config.settingsPath));
            answer.putString("resultXml", readResult());
        } else if ("preview".equals(request)) {
            answer.putParcelable("preview", drawPreview());
        } else if ("result".equals(request) && bundle.getString("resultXml") != null) {
            writeResult(bundle.getString("resultXml"));
            // The file is written before the notify, so faces that reload read the new file.
            SettingsStore.notifyChanged(getApplicationContext());
            answer.putString("status", "ok");
        } else {
            answer.putString("error", "unknown request " + request);
        }
        return answer;
    }

    private Bitmap drawPreview() {
        // The face is loaded on each preview request before drawing.
        config.watchface.load();
        // The width and height of config.size must be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(config.size.getWidth(), config.size.getHeight(), Bitmap.Config.ARGB_8888);
        config.watchface.setSize(config.size);
        config.watchface.draw(new Canvas(bitmap));
        return bitmap;
    }

    private String readAsset(String path) {
        // Opened from the app's assets by relative path; a missing asset gives null, which the
        // answer then carries.
        try (InputStream in = getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "readAsset: " + e);
            return null;
        }
    }

    private String readResult() {
        File file = new File(getFilesDir(), config.resultPath);
        try {
            // Null when the companion has not sent a result yet.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            Logger.error(TAG, "readResult: " + e);
            return null;
        }
    }

    private void writeResult(String resultXml) {
        // Replaces the whole file, encoded as UTF-8.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), config.resultPath))) {
            out.write(resultXml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "writeResult: " + e);
        }
    }
}

/*
 * Binding hands out the Messenger's binder, so every request lands in one main-looper Handler. The
 * Handler picks onGetData or onSetData by what and sends the Message they return back as it is.
 * readFile and writeFile give subclasses plain file access under getFilesDir for building and
 * applying that data.
 */
package app.res.ids.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A service the system's backup binds with a Messenger: a request with what 1 asks for the data
 * to back up (onGetData), what 3 hands restored data back (onSetData). Each answer goes to the
 * request's replyTo.
 */
public abstract class BackupServiceBase extends Service {
    private static final String TAG = "BackupServiceBase";

    /**
     * Requests are handled on the main thread one at a time, so onGetData and onSetData run there
     * and should not block for long.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message request) {
            Message answer;
            if (request.what == 1) {
                answer = onGetData(request.getData());
            } else if (request.what == 3) {
                answer = onSetData(request.getData());
            } else {
                Logger.error(TAG, "unknown request " + request.what);
                // Unknown requests get no answer at all.
                return;
            }
            // A null answer or a missing replyTo means nothing is sent.
            if (request.replyTo != null && answer != null) {
                try {
                    request.replyTo.send(answer);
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

    public abstract Message onGetData(Bundle bundle);

    public abstract Message onSetData(Bundle bundle);

    /** The file's text from the app's files dir, null when it is missing. */
    public String readFile(String fileName) {
        File file = new File(getFilesDir(), fileName);
        try {
            // An IOException also gives null, so a caller cannot tell a failed read from a missing
            // file.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            Logger.error(TAG, "readFile: " + e);
            return null;
        }
    }

    public void writeFile(String fileName, byte[] data) {
        // Creates or overwrites the file. A failure is logged, not thrown, and can leave a partial
        // file.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), fileName))) {
            out.write(data);
        } catch (IOException e) {
            Logger.error(TAG, "writeFile: " + e);
        }
    }
}

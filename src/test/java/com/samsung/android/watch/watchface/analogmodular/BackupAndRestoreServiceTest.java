/*
 * Tests the service that backs up and restores the face's settings over a Messenger. Each request
 * builds a new service, binds to it, sends one message whose what code selects the action, and
 * collects the reply on the main looper. Code 1 asks for the saved result XML and code 3 restores
 * from it. A store opened by the test stays live during a restore, so the restore must reach it
 * and notify its listeners.
 */
package com.samsung.android.watch.watchface.analogmodular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.res.ids.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreServiceTest {
    /**
     * The same settings and result file names the configuration activity uses.
     */
    private static final String SETTINGS = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml";
    private static final String RESULT = "com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> answers = new ArrayList<>();

    /** Sends one request to the bound service, as the system's backup does, and returns its answer. */
    private Message request(int what, Bundle data) throws Exception {
        // A new service for every request, so nothing is carried over between requests except what
        // is stored on disk.
        BackupAndRestoreService service = Robolectric.buildService(BackupAndRestoreService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message answer) {
                // The reply is copied because the looper recycles a message once it has been
                // handled. Keeping the original would leave an emptied message in the list.
                answers.add(Message.obtain(answer));
            }
        });
        messenger.send(message);
        // Runs the service's handling and the reply on the main looper before the list is read.
        ShadowLooper.idleMainLooper();
        // The newest answer is the one to this request. Earlier requests in the same test stay in
        // the list.
        return answers.get(answers.size() - 1);
    }

    private SettingsStore liveStore() throws Exception {
        SettingsStore store = new SettingsStore(context, SETTINGS, RESULT);
        // The store is opened persistent before initialize, so it is one of the live stores a
        // restore must update.
        store.setPersistent(true);
        store.initialize();
        return store;
    }

    @Test
    public void backupReturnsTheSavedResultAndRestoreReachesLiveStores() throws Exception {
        // Before anything has been selected, a backup carries no result XML.
        assertNull(request(1, new Bundle()).getData().getString("resultXml"));

        SettingsStore store = liveStore();
        store.updateSelection("complication-top", "circle_steps");
        Message backup = request(1, new Bundle());
        // The reply keeps the request's what code, 1 for backup.
        assertEquals(1, backup.what);
        assertTrue(backup.getData().getString("resultXml").contains("circle_steps"));

        List<String> changed = new ArrayList<>();
        // The listener gets the list of keys that changed and adds them all.
        store.addListener(changed::addAll);
        Bundle restore = new Bundle();
        restore.putString("resultXml", "<result><selection key=\"complication-top\" value=\"none\"/></result>");
        // The restore reply carries code 3. The restored value "none" for the top slot shows up in
        // the live store, and its listener names just that one key.
        assertEquals(3, request(3, restore).what);
        assertEquals(List.of("complication-top"), changed);
        assertEquals("none", store.getSelectedValue("complication-top"));
    }

    @Test
    public void malformedRestoreFallsBackToDefaults() throws Exception {
        SettingsStore store = liveStore();
        store.updateSelection("dial", "dial_2");
        Bundle restore = new Bundle();
        // The XML is cut off in the middle. After this restore the dial reads dial_1 instead of
        // the dial_2 set before, so the stored values fell back to defaults.
        restore.putString("resultXml", "<result><selection key=");
        request(3, restore);
        assertEquals("dial_1", store.getSelectedValue("dial"));
    }
}

/*
 * Tests the service that answers a companion's requests over a Messenger. Each send binds a new
 * service, sends message 1 with a "request" string in its data, and returns the bundle of the
 * reply that arrives on the main looper. "config" returns the face's name, file paths and settings
 * XML, and "preview" returns a bitmap. "result" applies a result XML to a face that is already
 * loaded, and an unknown request gets an "error" entry.
 */
package com.samsung.android.watch.watchface.analogmodular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.analog.modular.AnalogModularWatchface;
import app.analog.modular.PublicComplicationItem;
import app.data.DataManager;
import app.display.DisplayMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompanionConfigListenerServiceTest {
    /**
     * Overwritten by each reply, so send returns what the latest reply held, or null if no reply
     * has come yet.
     */
    private Bundle answer;

    /** Plays the companion's part: binds the service and sends it one request. */
    private Bundle send(Bundle request) throws Exception {
        CompanionConfigListenerService service = Robolectric.buildService(CompanionConfigListenerService.class).create().get();
        Message message = Message.obtain(null, 1);
        message.setData(request);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                answer = reply.getData();
            }
        });
        new Messenger(service.onBind(new Intent())).send(message);
        // The request is handled and answered on the main looper, so it has to be idled before the
        // answer is read.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    private static Bundle request(String what) {
        Bundle bundle = new Bundle();
        bundle.putString("request", what);
        return bundle;
    }

    @After
    public void tearDown() {
        // The face built in the second test registers with the data singleton, which is released
        // here.
        DataManager.getInstance().release();
    }

    @Test
    public void answersItsConfigurationAndPreview() throws Exception {
        Bundle config = send(request("config"));
        assertEquals("AnalogModular", config.getString("name"));
        assertEquals("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_settings.xml", config.getString("settingsPath"));
        assertEquals("com.samsung.android.watch.watchface.analogmodular.AnalogModularWatchFaceService_result.xml", config.getString("resultPath"));
        assertTrue(config.getString("settingsXml").contains("complication-top"));

        // The preview is a bitmap 360 pixels wide.
        Bitmap preview = send(request("preview")).getParcelable("preview");
        assertEquals(360, preview.getWidth());
    }

    @Test
    public void aResultItIsSentReachesALiveFace() throws Exception {
        // The face is created and loaded outside any service. The result sent afterwards must
        // still reach it, since its top view becomes a public complication.
        AnalogModularWatchface face = new AnalogModularWatchface(RuntimeEnvironment.getApplication(), DisplayMode.NORMAL, null);
        face.load();
        Bundle result = request("result");
        result.putString("resultXml", "<result><selection key=\"complication-top\" value=\"none\"/></result>");
        assertEquals("ok", send(result).getString("status"));
        assertTrue(face.topView instanceof PublicComplicationItem);

        // An unrecognised request is answered with an "error" entry, not left without a reply.
        assertNotNull(send(request("unknown")).getString("error"));
    }
}

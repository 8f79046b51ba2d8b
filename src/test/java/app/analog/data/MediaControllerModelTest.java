/*
 * Drives MediaControllerModel through Robolectric's media shadows. A session's playback state is
 * set, the controller is registered with MediaSessionManager, and the listener is checked for what
 * it heard. The second test checks that a session lacking play/pause actions is classed as not
 * controllable.
 */
package app.analog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each event as KEY=source, so the order and values of notifications can be compared
     * as one list.
     */
    private final DataListener listener = (event, source) -> heard.add(event.getKey() + "=" + source);
    private MediaControllerModel model;

    @Before
    public void setUp() {
        DataManager.getInstance().setContext(app);
        model = (MediaControllerModel) DataManager.getInstance().getModel(ModelType.MEDIACONTROLLER);
        model.addListener(DataKey.MEDIACONTROLLER_STATUS, listener);
        model.addListener(DataKey.MEDIACONTROLLER_TYPE, listener);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    private static PlaybackState state(int state, long actions) {
        // Position 0 and speed 1 are fixed. Only the state and the allowed actions vary between
        // calls.
        return new PlaybackState.Builder().setState(state, 0, 1f).setActions(actions).build();
    }

    @Test
    public void sessionThatPlaysThenPauses() {
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        DataBinder.bind(model, DisplayMode.NORMAL);
        // The state is set before the controller is registered, so the model sees a playing
        // session when it discovers it.
        shadowOf(controller).setPlaybackState(state(PlaybackState.STATE_PLAYING, PlaybackState.ACTION_PLAY_PAUSE));
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        ShadowLooper.idleMainLooper();
        assertTrue(model.getStatus());
        // executeOnPlaybackStateChanged runs the controller's registered callbacks, as a real
        // state change would.
        shadowOf(controller).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED, PlaybackState.ACTION_PLAY_PAUSE));
        ShadowLooper.idleMainLooper();
        assertFalse(model.getStatus());
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // This change comes after unbind and must not be heard.
        shadowOf(controller).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING, PlaybackState.ACTION_PLAY_PAUSE));
        ShadowLooper.idleMainLooper();
        // STATUS carries the PlaybackState code: 3 is STATE_PLAYING and 2 is STATE_PAUSED. TYPE is
        // reported once, after the first status. Only three entries appear, because the change
        // after unbind produced none.
        assertEquals(List.of("MEDIACONTROLLER_STATUS=3", "MEDIACONTROLLER_TYPE=1", "MEDIACONTROLLER_STATUS=2"), heard);
    }

    @Test
    public void sessionWithoutPlayOrPauseIsNotControllable() {
        MediaController controller = new MediaController(app, new MediaSession(app, "radio").getSessionToken());
        // Actions 0 means the session offers neither play nor pause.
        shadowOf(controller).setPlaybackState(state(PlaybackState.STATE_PLAYING, 0));
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // Asserted without idling the looper, so the test expects bind itself to read the sessions
        // already registered.
        assertEquals(MediaControllerModel.MEDIA_TYPE_NOT_CONTROLLABLE, model.getMediaType());
    }
}

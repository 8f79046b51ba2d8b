/*
 * Tracks one media session at a time. onStart gets the session manager, listens for session-list
 * changes and attaches to the first active controller. attach swaps the registered callback, and
 * every playback, metadata or session change funnels into updateState and updateTitle, which
 * notify only the fields that changed. All callbacks run on the main looper through handler.
 * onStop detaches both listeners but keeps the last state, type and title.
 */
package app.analog.data;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataSource;
import app.util.Logger;

import java.util.List;

/**
 * The media that plays: the system's first active media session (MediaSessionManager), its
 * playback state, whether it can be played and paused (the media type) and its title. Reports
 * MEDIACONTROLLER_STATUS, _TYPE and _TITLE when they change; sendCommand plays or pauses it.
 */
public class MediaControllerModel extends DataBinder {
    private static final String TAG = "MediaControllerModel";
    /** No media session. */
    public static final int MEDIA_TYPE_NONE = 0;
    /** A session that takes play and pause. */
    public static final int MEDIA_TYPE_CONTROLLABLE = 1;
    /** A session whose playback state offers neither play nor pause. */
    public static final int MEDIA_TYPE_NOT_CONTROLLABLE = 2;

    /**
     * Main-looper handler given to both the session listener and the controller callback, so all
     * state updates happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so onStop can remove the same listener instance that onStart added.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = this::attachFirst;
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            updateState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            updateTitle(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session resets the state to STATE_NONE, the type to MEDIA_TYPE_NONE and
            // the title to empty through attach(null). The next active-sessions change can attach
            // a new session.
            attach(null);
        }
    };
    private MediaSessionManager manager;
    private MediaController controller;
    private int playbackState = PlaybackState.STATE_NONE;
    private int mediaType = MEDIA_TYPE_NONE;
    private String title = "";

    public MediaControllerModel(Context context, String morphId) {
        super(context, morphId);
    }

    @Override
    public void onStart() {
        // A null manager marks the model as not started, so a second onStart without an onStop
        // registers nothing twice.
        if (manager == null) {
            manager = context.getSystemService(MediaSessionManager.class);
            manager.addOnActiveSessionsChangedListener(sessionsListener, null, handler);
            // Attaches at once instead of waiting for the first sessions-changed call.
            attachFirst(manager.getActiveSessions(null));
        }
    }

    @Override
    public void onStop() {
        if (manager != null) {
            manager.removeOnActiveSessionsChangedListener(sessionsListener);
            manager = null;
        }
        if (controller != null) {
            controller.unregisterCallback(callback);
            // State, type and title keep their last values, and nothing is reported on stop.
            controller = null;
        }
    }

    /** True while the media plays. */
    public boolean getStatus() {
        return playbackState == PlaybackState.STATE_PLAYING;
    }

    /** A PlaybackState.STATE_* value; STATE_NONE without a session. */
    public int getPlaybackState() {
        return playbackState;
    }

    /** MEDIA_TYPE_NONE, MEDIA_TYPE_CONTROLLABLE or MEDIA_TYPE_NOT_CONTROLLABLE. */
    public int getMediaType() {
        return mediaType;
    }

    /** "playMedia" plays and "pauseMedia" pauses the session; without a session nothing happens. */
    public void sendCommand(String command) {
        if (controller == null) {
            Logger.info(TAG, "no media session for " + command);
        } else if ("playMedia".equals(command)) {
            controller.getTransportControls().play();
        } else if ("pauseMedia".equals(command)) {
            controller.getTransportControls().pause();
        } else {
            Logger.error(TAG, "unknown command " + command);
        }
    }

    private void attachFirst(List<MediaController> controllers) {
        attach(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
    }

    private void attach(MediaController next) {
        // The same session token means the same session. Returning here keeps the registered
        // callback and avoids reporting unchanged values again.
        if (controller != null && next != null && controller.getSessionToken().equals(next.getSessionToken())) {
            return;
        }
        if (controller != null) {
            // Unregisters first, so the old session can no longer call into updateState after the
            // switch.
            controller.unregisterCallback(callback);
        }
        controller = next;
        if (controller != null) {
            controller.registerCallback(callback, handler);
        }
        // Runs after controller is set, because updateState decides the media type from the
        // controller field. With next null this reports STATE_NONE, MEDIA_TYPE_NONE and an empty
        // title.
        updateState(controller != null ? controller.getPlaybackState() : null);
        updateTitle(controller != null ? controller.getMetadata() : null);
    }

    private void updateState(PlaybackState state) {
        int nextState = state != null ? state.getState() : PlaybackState.STATE_NONE;
        int nextType;
        if (controller == null) {
            nextType = MEDIA_TYPE_NONE;
        } else if (state != null
                && (state.getActions() & (PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)) != 0) {
            // Any of play, pause or play-pause in the actions bitmask counts. Actions of just
            // ACTION_PLAY_PAUSE give CONTROLLABLE; actions of 0, or a null state while a session
            // is attached, give NOT_CONTROLLABLE.
            nextType = MEDIA_TYPE_CONTROLLABLE;
        } else {
            nextType = MEDIA_TYPE_NOT_CONTROLLABLE;
        }
        if (nextState != playbackState) {
            playbackState = nextState;
            // Reports the raw PlaybackState.STATE_* value, e.g. STATE_PAUSED, not the boolean that
            // getStatus returns.
            notifyDataChanged(DataKey.MEDIACONTROLLER_STATUS, new DataSource(playbackState));
        }
        if (nextType != mediaType) {
            mediaType = nextType;
            notifyDataChanged(DataKey.MEDIACONTROLLER_TYPE, new DataSource(mediaType));
        }
    }

    private void updateTitle(MediaMetadata metadata) {
        // A missing metadata object and a missing title both become the empty string, so changing
        // from one to the other sends no update.
        String next = metadata != null && metadata.getString(MediaMetadata.METADATA_KEY_TITLE) != null
                ? metadata.getString(MediaMetadata.METADATA_KEY_TITLE) : "";
        if (!next.equals(title)) {
            title = next;
            notifyDataChanged(DataKey.MEDIACONTROLLER_TITLE, new DataSource(title));
        }
    }
}

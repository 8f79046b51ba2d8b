/*
 * Shows a music icon that switches to a second icon while controllable media is playing, and
 * toggles playback when tapped or when its broadcast receiver fires. initData binds the media
 * controller model and subscribes to its title, status and type keys. A change that carries status
 * or type redraws the icon and passes the model's status to setState. togglePlayback sends play
 * for a paused controllable session and pause for a playing one, and otherwise shows a toast.
 * Preview mode and every display mode other than normal show the key-0 icon.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.widget.Toast;

import java.util.HashMap;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.analog.data.MediaControllerModel;
import app.data.ModelType;
import app.util.Logger;

public class MediaComplicationItem extends IconComplication implements DataListener {
    public MediaControllerModel mediaControllerModel;

    /**
     * Key 0 is the default icon. Key 1 is used only while controllable media is playing in normal,
     * non-preview display.
     */
    public HashMap<Integer, String> iconPaths = new HashMap<Integer, String>(){
        {
            put(0, "Analog_Modular/Complications icon/Device icon/informative_analog_ic_music.png");
            put(1, "Analog_Modular/Complications icon/Device icon/informative_analog_ic_music_pause.png");
        }
    };

    public MediaComplicationItem(
            Context context,
            DisplayMode displayMode,
            ComplicationColorStorage colorStorage,
            ModularComplicationItem.ComplicationPosition position
    ) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        super.setPreviewMode(previewMode);
        // Preview mode decides which icon is drawn, so the icon is redrawn at once.
        initIcon();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // A change that carries only the title key reaches neither the icon nor the state.
        if (event.contains(DataKey.MEDIACONTROLLER_STATUS) ||
            event.contains(DataKey.MEDIACONTROLLER_TYPE)
        ) {
            initIcon();
            setState(mediaControllerModel.getStatus());
        }
    }

    @Override
    public void initIcon() {
        if (iconWidget == null)
            return ;

        // In these modes the model's playback state is never read.
        if (isPreviewMode() || displayMode != DisplayMode.NORMAL) {
            iconBitmap = imageLoader.load(iconPaths.get(0));
        }
        else {
            int playState = mediaControllerModel.getPlaybackState();
            int mediaType = mediaControllerModel.getMediaType();

            // A media type that is not controllable never gets the playing icon, and togglePlayback
            // sends it no command.
            if (playState == PlaybackState.STATE_PLAYING &&
                (mediaType != MediaControllerModel.MEDIA_TYPE_NOT_CONTROLLABLE)
               )
                iconBitmap = imageLoader.load(iconPaths.get(1));
            else
                iconBitmap = imageLoader.load(iconPaths.get(0));
        }
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void initData() {
        mediaControllerModel = (MediaControllerModel)DataManager.getInstance().getModel(ModelType.MEDIACONTROLLER);
        DataBinder.bind(mediaControllerModel, displayMode);
        mediaControllerModel.addListener(DataKey.MEDIACONTROLLER_TITLE, this);
        mediaControllerModel.addListener(DataKey.MEDIACONTROLLER_STATUS, this);
        mediaControllerModel.addListener(DataKey.MEDIACONTROLLER_TYPE, this);

    }

    @Override
    public void updateIconColor() {
        if (colorIndex == 0)
            iconColor = context.getColor(R.color.complication_icon_music_color);
        else
            iconColor = colorStorage.getSelectedColor().colors[2];

        iconWidget.setColor(iconColor);
    }

    public void onComplicationTapped() {
        Logger.debug("ComplicationMediaController", "complication media player tapped");
        togglePlayback();
    }

    public final void togglePlayback()
    {
        // Only the paused and playing states send a command. Any other state, or a media type
        // that is not controllable, shows a toast instead.
        int playState = mediaControllerModel.getPlaybackState();
        int mediaType = mediaControllerModel.getMediaType();

        if (playState == PlaybackState.STATE_PAUSED &&
           (mediaType != MediaControllerModel.MEDIA_TYPE_NOT_CONTROLLABLE)
        ) {
            mediaControllerModel.sendCommand("playMedia");
        }
        else if (playState == PlaybackState.STATE_PLAYING &&
                (mediaType != MediaControllerModel.MEDIA_TYPE_NOT_CONTROLLABLE)
        ) {
            mediaControllerModel.sendCommand("pauseMedia");
        }
        else {
            Toast.makeText(context, context.getText(R.string.compl_data_unable_play), Toast.LENGTH_SHORT).show();
        }

        // Redraws from the model's state as it stands right after the command; later status events
        // redraw the icon again through onDataChanged.
        initIcon();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setComplicationType(BaseComplication.ComplicationType.MEDIA_CONTROLLER);

        applyGeometry(getFaceWidget().getGeometry(), false);

        initWidgets();

        // Every broadcast this receiver gets toggles playback, just as a tap does.
        setReceiver(new BaseComplication.ComplicationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("ComplicationMediaController", "onReceive: context = [" + context + "]");
                MediaComplicationItem.onBroadcastReceived(MediaComplicationItem.this);
            }
        });

        // mediaControllerModel is assigned only in initData, which must have run by this
        // point.
        setState(mediaControllerModel.getStatus());
    }

    @Override
    public void onDestroy() {
        // The base class is torn down and the receiver cleared before the model is unbound and
        // unsubscribed. Setting the model to null makes a second call skip that part.
        super.onDestroy();
        setReceiver(null);

        if (mediaControllerModel != null) {
            DataBinder.unbind(mediaControllerModel, displayMode);
            mediaControllerModel.removeListener(DataKey.MEDIACONTROLLER_TITLE, this);
            mediaControllerModel.removeListener(DataKey.MEDIACONTROLLER_STATUS, this);
            mediaControllerModel.removeListener(DataKey.MEDIACONTROLLER_TYPE, this);

            mediaControllerModel = null;
        }
    }

    /**
     * Passes a broadcast from the receiver to the given item's togglePlayback; the item must not
     * be null.
     */
    public static void onBroadcastReceived(MediaComplicationItem mediaComplicationItem) {
        mediaComplicationItem.togglePlayback();
    }

}

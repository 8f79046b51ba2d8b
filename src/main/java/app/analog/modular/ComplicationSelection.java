/*
 * Stores one complication name per slot and passes each real change to the registered listeners,
 * in the order they were added.
 */
package app.analog.modular;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Four slots, positions 0 to 3, each starting as "none". Listeners run synchronously and only when
 * a slot's name actually changes.
 */
public class ComplicationSelection {

    public String[] selectedComplications = {"none", "none", "none", "none"};
    public ArrayList<ComplicationListener> listeners = new ArrayList<>();

    public interface ComplicationListener {
        public void onComplicationChanged(int position, String newComp, String oldComp);
    };

    public ComplicationSelection(Context context){
    }

    public void addListener(ComplicationListener listener){
        // Ignores a listener already present, so each listener hears each change once.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public String getComplication(int position){
        // Positions outside 0 to 3 throw ArrayIndexOutOfBoundsException.
        return this.selectedComplications[position];
    }

    public final void notifyChanged(int position, String newComp, String oldComp){
        // Listeners run on the caller's thread in add order. A listener must not add listeners
        // from inside its callback, or the loop throws ConcurrentModificationException.
        for (ComplicationListener listener : this.listeners){
            listener.onComplicationChanged(position, newComp, oldComp);
        }
    }

    /**
     * A position outside 0 to 3 throws ArrayIndexOutOfBoundsException. A null name differs from
     * the stored one and is stored, after which the next set on that slot throws
     * NullPointerException at equals.
     */
    public void setComplication(int position, String selectedComp){
        Log.d("AnalogModularComplication", "set Complication: position = " + position +
                " selectedComp = " + selectedComp);
        if (!this.selectedComplications[position].equals(selectedComp)) {
            String oldComp = this.selectedComplications[position];
            this.selectedComplications[position] = selectedComp;
            // Notifies after storing, so a listener that calls getComplication sees the new name.
            // Setting the same name again sends nothing.
            notifyChanged(position, this.selectedComplications[position], oldComp);
        }
    }

}

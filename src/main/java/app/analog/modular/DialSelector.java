/*
 * Keeps the selected dial index and passes each change to the registered listeners.
 * setSelectedIndex is the entry point: it stores the new index, then calls notifyDialChanged with
 * the new and the previous index.
 */
package app.analog.modular;

import android.content.Context;

import app.util.Logger;

import java.util.ArrayList;

public class DialSelector {
    /**
     * Starts at -1 before any selection, so the first real change reports lastIndex -1.
     */
    public int selectedIndex = -1;
    public ArrayList<DialListener> listeners = new ArrayList<>();

    public interface DialListener {
        void onDialChanged(int newIndex, int lastIndex);
    }

    public DialSelector(Context context) {
    }

    public void addListener(DialListener listener) {
        // contains uses equals, so the same listener added twice is notified only once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DialListener listener) {
        this.listeners.remove(listener);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void notifyDialChanged(int newIndex, int lastIndex) {
        Logger.debug("AnalogModularDial", "dial changed to " + newIndex);
        for (DialListener listener : this.listeners) {
            listener.onDialChanged(newIndex, lastIndex);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Setting the current index again returns early, so listeners hear only real changes.
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        int oldIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyDialChanged(this.selectedIndex, oldIndex);
    }
}

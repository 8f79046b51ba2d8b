/*
 * Holds one int and notifies registered listeners with the new and old values whenever setValue
 * changes it. Listeners are called in registration order, and a listener already in the list is
 * not added twice.
 */
package app.analog.modular;

import android.content.Context;

import java.util.ArrayList;

public class ObservableInt {
    public int value = 0;
    public ArrayList<OnValueChangedListener> listeners = new ArrayList<>();

    public interface OnValueChangedListener{
        public void onValueChanged(int newValue, int oldValue);
    }

    public ObservableInt(Context context){
    }

    public void addListener(OnValueChangedListener listener){
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(OnValueChangedListener listener){
        listeners.remove(listener);
    }

    public int getValue() {
        return value;
    }

    /**
     * Iterates the live list, so a listener must not add or remove listeners during its callback;
     * an ArrayList for-each would throw ConcurrentModificationException.
     */
    public final void notifyChanged(int newValue, int oldValue){
        for (OnValueChangedListener listener : listeners){
            listener.onValueChanged(newValue, oldValue);
        }
    }

    /**
     * No notification happens when the value does not change. For example, going from 0,
     * setValue(0) stays silent, while setValue(2) calls onValueChanged(2, 0).
     */
    public void setValue(int value) {
        int oldValue = this.value;
        if (oldValue != value) {
            this.value = value;
            notifyChanged(value, oldValue);
        }
    }
}

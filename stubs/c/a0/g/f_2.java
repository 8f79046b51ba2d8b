/*
 * Stand-in for the watch-face library's complication manager: the face's slots, the system's
 * data for them, and taps dispatched to the tap listener by the slot whose bounds hold the point.
 */
package c.a0.g;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    public interface c_2 {
        void a(int complicationSlotId);
    }

    public final List<d_2> slots;
    public final Context context;
    private final List<c_2> tapListeners = new ArrayList<>();

    public f_2(List<d_2> slots, Context context) {
        this.slots = slots;
        this.context = context;
    }

    public void b(c_2 listener) {
        tapListeners.add(listener);
    }

    public d_2 getSlot(int id) {
        for (d_2 slot : slots) {
            if (slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    /** The slot under (x, y) on a face of width × height, told to the tap listeners; -1 when none. */
    public int onTap(float x, float y, int width, int height) {
        for (d_2 slot : slots) {
            if (slot.bounds.bounds.contains(x / width, y / height)) {
                for (c_2 listener : new ArrayList<>(tapListeners)) {
                    listener.a(slot.id);
                }
                return slot.id;
            }
        }
        return -1;
    }
}

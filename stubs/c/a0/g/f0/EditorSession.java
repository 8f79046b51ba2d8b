/*
 * Stand-in for the watch-face editor library's editor session (the code never names its class, so
 * it has a plain name here) and for the system's complication chooser it opens.
 * x(slotId) opens the chooser for one slot of the face's complication manager and returns a future
 * of what is chosen there. The chooser stays open until the run or test chooses a provider
 * (choose: the future gets the slot id, the provider and its extras) or closes it without a choice
 * (close: the future gets null). Opening it again closes the one open without a choice.
 * getComplicationsPreviewData() is the preview data of every slot: the data the system last sent
 * it, "no data" when none.
 */
package c.a0.g.f0;

import android.os.Bundle;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditorSession {
    private final c.a0.g.f_2 complicationManager;
    private SettableFuture<b_2> pending;
    private int openSlotId;

    public EditorSession(c.a0.g.f_2 complicationManager) {
        this.complicationManager = complicationManager;
    }

    public ListenableFuture<b_2> x(int slotId) {
        close();
        pending = SettableFuture.create();
        openSlotId = slotId;
        return pending;
    }

    /** The slot whose chooser is open, 0 when it is closed. */
    public int getOpenSlotId() {
        return openSlotId;
    }

    /** The user picks provider in the open chooser; extras are what that provider hands back. */
    public void choose(Object provider, Bundle extras) {
        SettableFuture<b_2> future = pending;
        int slotId = openSlotId;
        pending = null;
        openSlotId = 0;
        future.set(new b_2(slotId, provider, extras));
    }

    /** The user leaves the chooser without picking. */
    public void close() {
        if (pending != null) {
            SettableFuture<b_2> future = pending;
            pending = null;
            openSlotId = 0;
            future.set(null);
        }
    }

    public Map<Integer, c.a0.d.i.a> getComplicationsPreviewData() {
        Map<Integer, c.a0.d.i.a> data = new LinkedHashMap<>();
        for (c.a0.g.d_2 slot : complicationManager.slots) {
            c.a0.d.i.a slotData = slot.i().b();
            data.put(slot.id, slotData != null ? slotData : new c.a0.d.i.f_2());
        }
        return data;
    }
}

/*
 * Uses the same naming as ComplicationCatalog but has no system component: each type has only the
 * face's own provider class, answering short text.
 */
package app.res.ids.complications;

/** The face's older complication providers, offered beside those of ComplicationCatalog. */
public final class ComplicationCatalogLegacy {
    public enum ComplicationType {
        BATTERY, CALENDAR, MOONPHASE, PHONE, BLOOD_PRESSURE, ECG, TIME, FINEDUST, ULTRA_FINEDUST
    }

    private ComplicationCatalogLegacy() {
    }

    public static String getProviderClass(ComplicationType type) {
        // BATTERY gives "app.res.ids.complications.ComplicationCatalogLegacy$BATTERY".
        return ComplicationCatalogLegacy.class.getName() + "$" + type.name();
    }

    public static c.a0.d.i.c_2 getDataType(ComplicationType type) {
        return c.a0.d.i.c_2.SHORT_TEXT;
    }
}

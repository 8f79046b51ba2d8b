/*
 * Each constant carries the lowercase string that getValue returns; name() gives the upper-case
 * constant name instead, such as SPO2 against "spo2".
 */
package app.res.ids.complications;

/** A tag on a catalog entry whose provider needs a particular app (health, weather, assistant...). */
public enum ComplicationTag {
    BIXBY("bixby"),
    MESSAGES("messages"),
    SPO2("spo2"),
    BP("bp"),
    BIA("bia"),
    ECG("ecg"),
    STRESS("stress"),
    FEELING_TEMPERATURE("feeling_temperature"),
    FINEDUST("finedust"),
    SUNRISE_SUNSET("sunrise_sunset"),
    ULTRA_FINEDUST("ultra_finedust");

    private final String value;

    ComplicationTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

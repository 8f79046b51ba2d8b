/*
 * Each constant has one case in DataManager.create; most come in pairs whose PREVIEW_ twin returns
 * fixed values, while WORLDCLOCK has no preview twin and is the one model kept per sub-key.
 */
package app.data;

/** The data models DataManager hands out: live ones and the fixed ones the editor previews. */
public enum ModelType {
    TIME,
    PREVIEW_TIME,
    LANGUAGE,
    ALARM,
    PREVIEW_ALARM,
    BATTERY,
    PREVIEW_BATTERY,
    MEDIACONTROLLER,
    REMINDERS,
    PREVIEW_REMINDERS,
    TIMER,
    PREVIEW_TIMER,
    WORLDCLOCK,
    MOONPHASE,
    PREVIEW_MOONPHASE,
    SENSOR,
    PREVIEW_SENSOR,
    ALTIMETER,
    PREVIEW_ALTIMETER,
    HEALTH,
    PREVIEW_HEALTH,
    WEATHER,
    PREVIEW_WEATHER
}

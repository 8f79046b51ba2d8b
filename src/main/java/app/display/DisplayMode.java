/*
 * Names the four surfaces a face can be drawn for; layers and faces keep the one they were built
 * with.
 */
package app.display;

/**
 * Where a face or complication is shown: on the watch (NORMAL), in the on-watch editor
 * (CUSTOMIZATION), in the phone companion's editor (COMPANION_CUSTOMIZATION) or rendered
 * without a screen for the library (ANDROIDX_HEADLESS).
 */
public enum DisplayMode {
    NORMAL,
    CUSTOMIZATION,
    COMPANION_CUSTOMIZATION,
    ANDROIDX_HEADLESS
}

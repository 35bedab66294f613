/*
 * Works out which handset vendor the program runs on and publishes the matching key codes through
 * static fields. Construction calls detectPlatform, which first looks for a vendor name in the
 * microedition.platform system property and then probes for vendor-only classes. It then copies
 * one of the key code sets into the fields. Other classes read platform and the key fields
 * directly, so they mean something only after a PlatformDetector has been built.
 */
package unnamed;

/**
 * Detects the handset vendor and sets its key codes; all results live in static
 * fields that each construction overwrites.
 */
public final class PlatformDetector {

    //Platforms
    public static final int PLATFORM_NOKIA               = 0;
    public static final int PLATFORM_SONY_ERICSSON       = 1;
    public static final int PLATFORM_MOTOROLA            = 2;
    public static final int PLATFORM_SAMSUNG             = 3;
    public static final int PLATFORM_LG                  = 4;
    public static final int PLATFORM_SIEMENS_AND_HITACHI = 5;
    /**
     * Returned when neither the property nor any class probe matches; its key codes are the same
     * as the Nokia-group set.
     */
    public static final int PLATFORM_GENERIC             = -1;

    /**
     * Key codes read by other code; only the constructor assigns them, so before the first
     * construction every one is 0.
     */
    public static int keyUp;
    public static int keyDown;
    public static int keyLeft;
    public static int keyRight;
    public static int keySelect;
    public static int keySoftLeft;
    public static int keySoftRight;
    public static int keyBack;
    public static int keyClear;

    /**
     * Holds one of the PLATFORM_ constants; before the first construction it is 0, which reads as
     * PLATFORM_NOKIA.
     */
    public static int platform;

    public PlatformDetector() {
        // Detection runs again on every construction, and platform is set first because the
        // branches below test this static field.
        platform = detectPlatform();

        // Siemens has no branch, so its codes keep earlier values (0 on first construction);
        // Motorola leaves keyBack and keyClear untouched.
        if ((platform == PLATFORM_NOKIA) ||
                (platform == PLATFORM_SONY_ERICSSON) ||
                (platform == PLATFORM_SAMSUNG) ||
                (platform == PLATFORM_LG)) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keySelect = -5;
            keySoftLeft = -6;
            keySoftRight = -7;
            keyBack = -8;
            keyClear = -10;
        } else if (platform == PLATFORM_MOTOROLA) {
            // Motorola uses its own numbering: for example, keyDown is -6 here but -2 in the other
            // sets.
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keySelect = -20;
            keySoftLeft = -21;
            keySoftRight = -22;
        } else if (platform == PLATFORM_GENERIC) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keySelect = -5;
            keySoftLeft = -6;
            keySoftRight = -7;
            keyBack = -8;
            keyClear = -10;
        }

    }

    /**
     * The property check comes first, and its order decides ties: a string containing both "Nokia"
     * and "LG" yields PLATFORM_NOKIA. Samsung and Siemens are found only by class probing.
     */
    private static int detectPlatform() {

        String platform = System.getProperty("microedition.platform");

        /**
         * The platform property may be missing; any failure here falls through to probing for vendor classes
         * */
        try {
            if(platform.indexOf("Nokia") != -1) {
                return PLATFORM_NOKIA;
            } else if(platform.indexOf("SonyEricsson") != -1) {
                return PLATFORM_SONY_ERICSSON;
            } else if(platform.indexOf("LG") != -1) {
                return PLATFORM_LG;
            }
        } catch (Throwable t) {}

        // Each Class.forName succeeds only if the named class is present, and every Throwable,
        // linkage errors included, moves on to the next probe. The order is Samsung, four Motorola
        // classes, Siemens, then four LG classes, so a device with both Samsung and Motorola
        // classes reports Samsung.
        try {

            Class.forName("com.samsung.util.Vibration");
            return PLATFORM_SAMSUNG;

        } catch (Throwable tr) {

            try {
                Class.forName("com.motorola.multimedia.Vibrator");
                return PLATFORM_MOTOROLA;

            } catch (Throwable tr2) {
                try {

                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return PLATFORM_MOTOROLA;

                } catch (Throwable t) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return PLATFORM_MOTOROLA;
                    } catch (Throwable tr6) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return PLATFORM_MOTOROLA;
                        } catch (Throwable tr7) {
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return PLATFORM_SIEMENS_AND_HITACHI;
                            } catch (Throwable tr9) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return PLATFORM_LG;
                                } catch (Throwable tr10) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return PLATFORM_LG;
                                    } catch (Throwable tr11) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return PLATFORM_LG;
                                        } catch (Throwable tr12) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return PLATFORM_LG;
                                            } catch (Throwable tr13) {
                                                // Reached only after all ten class probes fail.
                                                return PLATFORM_GENERIC;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

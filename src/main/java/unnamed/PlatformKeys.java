/*
 * Holds the device's navigation and soft key codes in static fields that ListContainer and
 * TextFieldItem compare key events against. Building an instance detects the platform and fills
 * the fields; until then they are 0, so construction must come before any key handling. Detection
 * first scans the platform property string and then probes for vendor-specific classes.
 */
package unnamed;

public final class PlatformKeys {

    /**
     * Detected platform id, one of the PlatformDetector constants returned by detectPlatform.
     */
    public static int platformId;
    public static int keyUp;
    public static int keyDown;
    public static int keyLeft;
    public static int keyRight;
    public static int keySelect;
    public static int keySoftLeft;
    public static int keySoftRight;
    public static int keyBack;
    public static int keyClear;

    public PlatformKeys() {
        // Detection runs again on every construction and overwrites the shared statics.
        platformId = detectPlatform();
        // Nokia, Sony Ericsson, Samsung, LG and an unknown platform share the same codes.
        if (platformId == PlatformDetector.PLATFORM_NOKIA
                || platformId == PlatformDetector.PLATFORM_SONY_ERICSSON
                || platformId == PlatformDetector.PLATFORM_SAMSUNG
                || platformId == PlatformDetector.PLATFORM_LG) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keySelect = -5;
            keySoftLeft = -6;
            keySoftRight = -7;
            keyBack = -8;
            keyClear = -10;
        } else if (platformId == PlatformDetector.PLATFORM_MOTOROLA) {
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keySelect = -20;
            keySoftLeft = -21;
            keySoftRight = -22;
        } else if (platformId == PlatformDetector.PLATFORM_GENERIC) {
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
     * The first matching substring wins, and matching is case-sensitive.
     */
    private static int detectPlatform() {
        String platformProp = System.getProperty("microedition.platform");
        try {
            // If the property is absent, getProperty returns null and the resulting
            // NullPointerException is caught, so detection falls through to the class probes.
            if (platformProp.indexOf("Nokia") != -1) {
                return PlatformDetector.PLATFORM_NOKIA;
            }
            if (platformProp.indexOf("SonyEricsson") != -1) {
                return PlatformDetector.PLATFORM_SONY_ERICSSON;
            }
            if (platformProp.indexOf("LG") != -1) {
                return PlatformDetector.PLATFORM_LG;
            }
        } catch (Throwable ignored) {
        }
        // Otherwise the presence of vendor-specific classes decides; the first class that loads
        // wins, and PLATFORM_GENERIC means none did.
        try {
            // Class.forName throws when the class is missing; catching Throwable also covers
            // linkage errors, and each failure moves on to the next probe.
            Class.forName("com.samsung.util.Vibration");
            return PlatformDetector.PLATFORM_SAMSUNG;
        } catch (Throwable ignored) {
            try {
                // Four different classes map to this same id, so any one of them being present is
                // enough.
                Class.forName("com.motorola.multimedia.Vibrator");
                return PlatformDetector.PLATFORM_MOTOROLA;
            } catch (Throwable ignored2) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return PlatformDetector.PLATFORM_MOTOROLA;
                } catch (Throwable ignored3) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return PlatformDetector.PLATFORM_MOTOROLA;
                    } catch (Throwable ignored4) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return PlatformDetector.PLATFORM_MOTOROLA;
                        } catch (Throwable ignored5) {
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return PlatformDetector.PLATFORM_SIEMENS_AND_HITACHI;
                            } catch (Throwable ignored6) {
                                try {
                                    // Four more probe classes all map to the same id that the
                                    // property check can also return.
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return PlatformDetector.PLATFORM_LG;
                                } catch (Throwable ignored7) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return PlatformDetector.PLATFORM_LG;
                                    } catch (Throwable ignored8) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return PlatformDetector.PLATFORM_LG;
                                        } catch (Throwable ignored9) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return PlatformDetector.PLATFORM_LG;
                                            } catch (Throwable ignored10) {
                                                // Reached only when no probe class loads.
                                                return PlatformDetector.PLATFORM_GENERIC;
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

package unnamed;

/**
 * Holds the device's key codes as static fields; constructing it detects the platform and fills
 * them, so it must run before any key handling.
 */
public final class PlatformKeys {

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
        platformId = detectPlatform();
        // Platforms 0, 1, 3 and 4 and an unknown platform (-1) share the same codes.
        if (platformId == 0 || platformId == 1 || platformId == 3 || platformId == 4) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keySelect = -5;
            keySoftLeft = -6;
            keySoftRight = -7;
            keyBack = -8;
            keyClear = -10;
        } else if (platformId == 2) {
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keySelect = -20;
            keySoftLeft = -21;
            keySoftRight = -22;
        } else if (platformId == -1) {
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

    private static int detectPlatform() {
        // The property may be null; the NullPointerException from indexOf is caught, and detection
        // falls through to class probing.
        String platformProp = System.getProperty("microedition.platform");
        try {
            if (platformProp.indexOf("Nokia") != -1) {
                return 0;
            }
            if (platformProp.indexOf("SonyEricsson") != -1) {
                return 1;
            }
            if (platformProp.indexOf("LG") != -1) {
                return 4;
            }
        } catch (Throwable ignored) {
        }
        // Otherwise the presence of vendor-specific classes decides; the first class that loads
        // wins, and -1 means none did.
        try {
            Class.forName("com.samsung.util.Vibration");
            return 3;
        } catch (Throwable ignored) {
            try {
                Class.forName("com.motorola.multimedia.Vibrator");
                return 2;
            } catch (Throwable ignored2) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return 2;
                } catch (Throwable ignored3) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return 2;
                    } catch (Throwable ignored4) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return 2;
                        } catch (Throwable ignored5) {
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return 5;
                            } catch (Throwable ignored6) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return 4;
                                } catch (Throwable ignored7) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return 4;
                                    } catch (Throwable ignored8) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return 4;
                                        } catch (Throwable ignored9) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return 4;
                                            } catch (Throwable ignored10) {
                                                return -1;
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

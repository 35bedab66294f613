package unnamed;

/**
 * Detects the handset vendor and sets vendor-specific error codes; all results live in static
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
    public static final int PLATFORM_GENERIC             = -1;

    public static int noPermissionCode;
    public static int sendFailedCode;
    public static int networkErrorCode;
    public static int invalidAddressCode;
    public static int messageTooLongCode;
    public static int serviceUnavailableCode;
    public static int timeoutCode;
    public static int unknownErrorCode;
    public static int unsupportedCode;

    /**
     * Stays 0, which equals PLATFORM_NOKIA, until a PlatformDetector is constructed.
     */
    public static int platform;

    public PlatformDetector() {
        platform = detectPlatform();

        // Siemens has no branch, so its codes keep earlier values (0 on first construction);
        // Motorola leaves unknownErrorCode and unsupportedCode untouched.
        if ((this.platform == PLATFORM_NOKIA) ||
                (this.platform == PLATFORM_SONY_ERICSSON) ||
                (this.platform == PLATFORM_SAMSUNG) ||
                (this.platform == PLATFORM_LG)) {
            this.noPermissionCode = -1;
            this.sendFailedCode = -2;
            this.networkErrorCode = -3;
            this.invalidAddressCode = -4;
            this.messageTooLongCode = -5;
            this.serviceUnavailableCode = -6;
            this.timeoutCode = -7;
            this.unknownErrorCode = -8;
            this.unsupportedCode = -10;
        } else if (this.platform == PLATFORM_MOTOROLA) {
            this.noPermissionCode = -1;
            this.sendFailedCode = -6;
            this.networkErrorCode = -2;
            this.invalidAddressCode = -5;
            this.messageTooLongCode = -20;
            this.serviceUnavailableCode = -21;
            this.timeoutCode = -22;
        } else if (this.platform == PLATFORM_GENERIC) {
            this.noPermissionCode = -1;
            this.sendFailedCode = -2;
            this.networkErrorCode = -3;
            this.invalidAddressCode = -4;
            this.messageTooLongCode = -5;
            this.serviceUnavailableCode = -6;
            this.timeoutCode = -7;
            this.unknownErrorCode = -8;
            this.unsupportedCode = -10;
        }

    }

    /**
     * The platform property wins over class probing; a name containing both "Nokia" and "LG"
     * yields Nokia because of the check order.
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

        // Probes run in a fixed order and the first loadable class decides, so Samsung beats
        // Motorola, Motorola beats Siemens, and Siemens beats LG. Throwable is caught because a
        // missing class may surface as an Error rather than ClassNotFoundException.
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
                                                // Reached only when no property match was found and
                                                // no probe class loads.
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

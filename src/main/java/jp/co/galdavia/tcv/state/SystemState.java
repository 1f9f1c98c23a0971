package jp.co.galdavia.tcv.state;

/**
 *
 * システムパラメータ保持
 *
 */
public class SystemState {

    /** どの環境下か */
    public static boolean isProductEnv = true;

    /** MAIN BASE URL */
    public static String URL_MAIN = null;

    /** HOME BASE URL */
    public static String URL_HOME = null;

    /** BASE URL */
    public static String URL_BASE = null;

    /** ID API BASE URL */
    public static String URL_MID_MAIN = null;

    /** ID SITE BASE URL */
    public static String URL_MID_MAIN_SITE = null;

    /** URL Host */
    public static String URL_HOST = null;

    /** image URL Host */
    public static String URL_IMAGE_HOST = null;

    /** DBバージョン */
    public static final int DB_VERSION = 4;

    // 数量
    public static int commentCnt = 0;
    /**
     * These counters are static, shared process-wide and start at 0; nothing in this class keeps
     * totalCnt in step with the others, so whoever changes one must update it too.
     */
    public static int messageCnt = 0;
    public static int draftMessageCnt = 0;
    public static int friendCnt = 0;
    public static int notifyCnt = 0;
    public static int draftCnt = 0;
    public static int totalCnt = 0;
}

/*
 * Three int dialog identifiers, 0 to 2, each distinct.
 */
package jp.co.galdavia.tcv.constant;

public class DialogConst {
   /* 共通 */
    public static final int PROGRESS = 0;

    public static final int PUSH_NOTIFICATION = 1;

    public static final int LOGOUT = 2;
}

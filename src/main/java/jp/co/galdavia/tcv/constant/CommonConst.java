/*
 * One shared int constant, NO_VALUE, whose value is 0.
 */
package jp.co.galdavia.tcv.constant;

public class CommonConst {

    public static final int NO_VALUE = 0;
}

/*
 * Two string key constants, each value the same text as its name.
 */
package jp.co.galdavia.tcv.constant;

public class FragmentConst {
    public static final String KEY_REQUEST_CODE = "KeyRequestCode";

    /* Dialog */
    public static final String KEY_DIALOG_ID = "KeyDialogId";

}

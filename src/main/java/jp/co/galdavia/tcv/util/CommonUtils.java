/*
 * Static helpers used across the app's screens: emptiness checks over many value types, network
 * and storage probes, view and text setup, selection of environment URLs written into SystemState,
 * and a base class for a date-picker dialog. Most methods keep no state; setUrl writes shared
 * static fields, and CustomDatePicker keeps per-instance date state that its dialog buttons read
 * and roll back.
 */
package jp.co.galdavia.tcv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.galdavia.tcv.GoToMarketActivity;
import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.state.SystemState;

import org.apache.http.conn.util.InetAddressUtils;

public class CommonUtils {

    /**
     * 空じゃないかの判定処理
     * @param value
     * @return
     */
    public static boolean isNotEmpty(Object value) {
        // Exact negation of isEmpty, so null and unrecognised types follow the same rules.
        return !isEmpty(value);
    }

    /**
     * 空かの判定処理
     * @param value
     * @return
     */
    public static boolean isEmpty(Object value) {
        // Starts true so that a null value reports empty; every non-null branch below overwrites
        // it.
        boolean flag = true;

        if (value != null) {
            if (value instanceof String) {
                String val = (String) value;
                // Only a zero-length string counts as empty; a string of spaces is not empty.
                flag = (val == null || val.length() == 0);
            } else if (value instanceof Integer) {
                // For these types a non-null value is never empty, so an Integer of 0 still
                // reports not empty.
                Integer val = (Integer) value;
                flag = (val == null);
            } else if (value instanceof Long) {
                Long val = (Long) value;
                flag = (val == null);
            } else if (value instanceof Date) {
                Date val = (Date) value;
                flag = (val == null);
            } else if (value.getClass().isArray()) {
                // Any array, primitive or object, is judged by its length through reflection, so
                // new int[0] and new String[0] are both empty.
                flag = (Array.getLength(value) == 0);
            } else if (value instanceof List<?>) {
                List<?> val = (List<?>) value;
                // Lists are judged by size; other collections and maps fall to the final branch.
                flag = (val.size() == 0);
            } else if (value instanceof Bitmap) {
                Bitmap val = (Bitmap) value;
                flag = (val == null);
            } else if (value instanceof byte[]) {
                byte[] val = (byte[]) value;
                flag = (val == null || val.length == 0);
            } else if (value instanceof Uri) {
                Uri val = (Uri) value;
                flag = (val == null);
            } else {
                // Any other non-null type, such as a Set or Map, counts as not empty even with no
                // entries.
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 外部ストレージマウントされたかどうかを判断
     * @return
     */
    public static boolean isMountedExSD() {
        // Compares the state string with MEDIA_MOUNTED, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * ネットワークが接続されているかどうかを判断
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case is mapped to
        // false.
        return ni != null ? ni.isConnected() : false;
    }

    /**
     * すべてのインスタンスを解放し、引数のビューに関するすべてのインスタンスを解放
     *
     * @param view
     */
    public static final void cleanupView(View view) {
        // ImageButton is tested before ImageView because it is a subclass of ImageView; clearing
        // each drawable drops the view's references to its images.
        if (view instanceof ImageButton) {
            ImageButton ib = (ImageButton) view;
            ib.setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(null);
        } else if (view instanceof SeekBar) {
            SeekBar sb = (SeekBar) view;
            sb.setProgressDrawable(null);
            sb.setThumb(null);
        }
        if (view != null) {
            view.setBackgroundDrawable(null);
        }

        // Recurses depth-first into every child, so calling this on a root layout clears the
        // backgrounds and images of the whole tree.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                cleanupView(vg.getChildAt(i));
            }
        }
    }

    /**
     * カーソルをEditTextの最後位置にセットする
     * @param edit
     */
    public static void setCursorEditText(EditText edit) {
        CharSequence str = edit.getText();
        // Places the caret after the last character: for the text abc the selection index is 3.
        edit.setSelection(str.length());
    }

    /**
     * EditTextに最大文字数を設定する機能
     * @param editText EditTextオブジェクト
     * @param maxLength 文字数
     */
    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        // Replaces every filter already set on the EditText with this single length filter, so any
        // other filters a caller needs must be added again.
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(inputFilter);
    }

    /**
     * TextViewに下線を設定する機能
     * @param textView
     */
    public static void setTextViewUnderLine(TextView textView) {
        // Wraps the current text in a new Spannable so the underline can be attached before the
        // text is set back.
        Spannable t = Spannable.Factory
                .getInstance()
                .newSpannable(
                        textView.getText());
        UnderlineSpan us = new UnderlineSpan();
        // The span covers index 0 to the full text length, underlining all of it.
        t.setSpan(us, 0, textView.length(), t.getSpanFlags(us));
        textView.setText(t, TextView.BufferType.SPANNABLE);
    }

    /**
     * URL設定
     */
    public static void setUrl(Context context) {
        // Chooses one of two fixed URL sets from isProductEnv; the SystemState URL fields stay
        // null until this runs, and each call overwrites all seven of them.
        if (SystemState.isProductEnv) {

            // 本番データ取得
            // WebAPIのURL
            SystemState.URL_MAIN = "https://www.carsite.example/api/app/";
            SystemState.URL_HOME = "https://www.carsite.example/";
            // Only the production base URL comes from a string resource; the test branch gives it
            // as a literal.
            SystemState.URL_BASE = context.getString(R.string.common_base_url);
            // WebAPIのURL
            SystemState.URL_MID_MAIN = "https://id.carsite.example/api/";
            SystemState.URL_MID_MAIN_SITE = "https://id.carsite.example/";
            // ホストURL
            SystemState.URL_HOST = "www.carsite.example";
            SystemState.URL_IMAGE_HOST = "img.carsite.example";

        } else {

            //テストデータ取得
            // WebAPIのURL
            SystemState.URL_MAIN = "https://3rd.carsite-dev.example/API/app/";
            SystemState.URL_HOME = "https://3rd.carsite-dev.example/";
            SystemState.URL_BASE = "https://3rd.carsite-dev.example";
            // WebAPIのURL
            SystemState.URL_MID_MAIN = "https://mid.carsite-dev.example/api/";
            SystemState.URL_MID_MAIN_SITE = "https://mid.carsite-dev.example/";
            // ホストURL
            SystemState.URL_HOST = "www.carsite-dev.example";
            SystemState.URL_IMAGE_HOST = "img.carsite-dev.example";
        }
    }

    /**
     * 現在のアプリはデバッグモードか本番モードけどうかの判断
     * @param context
     * @return
     */
    public static boolean isDebuggable(Context context){
        boolean debuggable = false;

        PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Looks up the app's own package; if it cannot be found the method reports not
            // debuggable.
            applicationInfo = manager.getApplicationInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            return debuggable;
        }
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set when the build is
        // marked debuggable.
        debuggable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

        return debuggable;
    }

    /**
     * 配列の空でない要素数を取得
     * @param array
     * @return
     */
    public static int getArrayNotEmptyCnt(String[] array) {
        int cnt = 0;
        // A null array yields 0; otherwise each element that StringUtils.isEmpty rejects is
        // counted.
        if (array != null) {
            for (String str : array) {
                if (!StringUtils.isEmpty(str)) {
                    cnt += 1;
                }
            }
        }
        return cnt;
    }

    /**
     * 数字に「,」を付属する(3桁で)
     * @param number
     * @return
     */
    public static String getNumberFormattedString(Integer number) {
        // The comma flag adds grouping separators for the default locale and 3 is only a minimum
        // width: 1234567 gives 1,234,567 and 5 gives two spaces then 5.
        return String.format("%1$,3d", number);
    }

    /**
     * IPアドレスを取得
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first non-loopback IPv4 address found, so loopback and IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Every address is logged under the TEST tag before it is filtered.
                    LogUtils.v("TEST","ip1--:" + inetAddress);
                    LogUtils.v("TEST","ip2--:" + inetAddress.getHostAddress());

                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4 = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4)) {
                            String ip =inetAddress.getHostAddress().toString();
                            LogUtils.v("TEST", "ip---::" + ip);
                            return ipv4;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException or any other failure is logged and the method falls through to
            // return null, the same result as finding no IPv4 address.
            LogUtils.e("IP Address", e.toString());
        }
        return null;
    }

    /**
     * マーケット遷移画面(GoToMarketActivity)を開く
     * @param context
     */
    public static void startGoToMarketTradecarviewActivity(Context context) {
        Intent intent = new Intent(context, GoToMarketActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
        // context, start the screen; FLAG_ACTIVITY_SINGLE_TOP reuses the instance if it is already
        // on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * テキストからメールアドレス形式かのチェック処理
     * @param text
     * @return
     */
    public static boolean mailAddressCheck(String text){
        boolean flg = false;
        if(!StringUtils.isEmpty(text)){
            // Requires word characters, dots or hyphens before the at sign and at least one dot in
            // the domain part, so a host name with no dot after the at sign does not match.
            String ptnStr = "[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+";
            Pattern ptn = Pattern.compile(ptnStr);
            Matcher mc = ptn.matcher(text);
            // find searches anywhere in the text rather than matching the whole of it, so a
            // sentence that merely contains an address also returns true.
            if (mc.find()) {
                flg = true;
            }
        }
        return flg;
    }

    /**
     * カスタマイズ用日付選択クラス
     */
    public static abstract class CustomDatePicker{
        // DatePickerダイアログ
        public AlertDialog mAlertDialog;
        // DatePicker
        public DatePicker mDatePicker;

        // 変更用
        int mYear = 0;
        /**
         * Working date fed by the picker; the month is zero-based as in Calendar and DatePicker,
         * so January is 0.
         */
        int mMonth = 0;
        int mDay = 0;

        // 変更前
        int mOldYear = 0;
        /**
         * Snapshot taken whenever a date is set, which the OK button uses to roll the working date
         * back.
         */
        int mOldMonth = 0;
        int mOldDay = 0;

        // 削除ボタン反映フラグ
        boolean canDelete = false;

        /**
         * Title
         */
        private String mTitle = null;

        /**
         * Title設置
         * @param title
         */
        public void setTitle(String title){
            // Must be set before onCreateDialog, which reads the title once while building the
            // dialog.
            mTitle = title;
        }

        /**
         * コンストラクタ defaultは本日日付にします
         */
        public CustomDatePicker(){
            // Starts from today, with both the working and the snapshot date set.
            this.setDefaultDate();
        }

        /**
         * 日付が渡された場合は、日付をセットします。
         * @param date
         */
        public CustomDatePicker(String date){
            // Parses the string, falling back to today when it is null, empty or not in the
            // expected shape.
            this.setDate(date);
        }


        /**
         * 日付変更リスナー
         */
        private final DatePicker.OnDateChangedListener mListener = new DatePicker.OnDateChangedListener() {
            // Fires as the user spins the picker, so the working fields change before any button
            // is pressed.
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        };

        /**
         * DatePicker生成
         */
        public Dialog onCreateDialog( Context con) {
            // Builds a fresh picker on every call, starts it at the current working date, and
            // keeps it in mDatePicker for updateDate.
            mDatePicker = new DatePicker(con);
            mDatePicker.init(mYear,mMonth,mDay, mListener);

            // ダイヤログ生成
            mAlertDialog = new AlertDialog.Builder( con).create();
            mAlertDialog.setView( mDatePicker);
            if( mTitle!=null){
                mAlertDialog.setTitle( mTitle);
            }

            // OKボタン
            mAlertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "完了", new DialogInterface.OnClickListener() {
                // OK passes control to the subclass's setDate(); when that returns false, the
                // working date is reset to the snapshot taken by the last setDefaultDate or
                // setDate(String).
                public void onClick( DialogInterface dialog, int which) {
                    // 完了ボタンを押した際の処理
                    if(!setDate()){
                        mYear=mOldYear;
                        mMonth = mOldMonth;
                        mDay = mOldDay;
                    }
                }
            });

            // The delete button is added only if setCanDelete(true) was called before this dialog
            // was built; changing the flag later does not affect a dialog that already exists.
            if( canDelete){

                // 削除ボタン
                mAlertDialog.setButton( AlertDialog.BUTTON_NEUTRAL, "削除", new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which) {
                        // 削除ボタンを押した際の処理
                        deleteDate();
                    }

                });
            }

            // キャンセルボタン
            mAlertDialog.setButton( AlertDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener()  {
                // Cancel does nothing, so the working fields keep the last values the picker
                // reported; only the OK path can restore the snapshot.
                public void onClick( DialogInterface dialog, int which) {
                    // キャンセルボタンを押した際の処理
                }
            });

            return mAlertDialog;
        }

        /**
         * 日付が変更された際、ダイアログの日付も更新
         * @param dialog
         */
        public void updateDate(AlertDialog dialog){
            // mDatePicker exists only after onCreateDialog has run; this pushes the current
            // working date back into that picker.
            mDatePicker.updateDate(mYear, mMonth, mDay);
        }

        /**
         * 日付時間が10以下だった場合、「0」を付く機能
         *
         * @param c 各パート
         * @return 生成後の日付時間文字列
         */
        protected static String pad(int c) {
            // Pads single-digit values with a leading zero: 7 gives 07 and 12 gives 12.
            return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
        }

        public void setDefaultDate() {
            // Reads the current date in the default time zone and stores it as both the working
            // and the snapshot value.
            final Calendar c = Calendar.getInstance();
            mYear = mOldYear =  c.get(Calendar.YEAR);
            mMonth = mOldMonth = c.get(Calendar.MONTH);
            mDay = mOldDay = c.get(Calendar.DAY_OF_MONTH);
        }

        public void setDate(String date) {
            // Accepts year/month/day, optionally followed by one space-separated part such as a
            // time; more than one space, or a date part without exactly three slash-separated
            // fields, falls back to today.
            if(date!=null && date.length()>0){
                String[] d = date.split(" ");
                if( d.length<=0 || d.length>2){
                    setDefaultDate();
                }else{
                    d = d[0].split("/");
                    if( 3 != d.length){
                        setDefaultDate();
                    }else{
                        mYear = mOldYear = Integer.valueOf(d[0]);
                        // The month in the string is one-based and is stored zero-based, so an
                        // input month of 3 is kept as 2; a field that is not numeric makes
                        // Integer.valueOf throw NumberFormatException.
                        mMonth = mOldMonth = Integer.valueOf(d[1])-1;
                        mDay = mOldDay = Integer.valueOf(d[2]);
                    }
                }
            }else{
                setDefaultDate();
            }
        }

        /**
         * @param canDelete trueの場合は、削除ボタンが有効になります
         */
        public void setCanDelete(boolean canDelete) {
            // Only onCreateDialog reads this flag.
            this.canDelete = canDelete;
        }

        /**
         * @return year
         */
        public int getYear() {
            return mYear;
        }

        /**
         * @return month
         */
        public int getMonth() {
            return mMonth;
        }

        /**
         * @return date
         */
        public int getDay() {
            return mDay;
        }

        /**
         * Called by the OK button; returning false rolls the working date back to the snapshot.
         */
        public abstract boolean setDate();
        /**
         * Called only from the delete button, which exists only when canDelete was true at the
         * time the dialog was built.
         */
        public abstract void deleteDate();
    }

    /**
     * WebVeiwのPage読み込み完成コールバックを実装するインターフェース
     */
    public interface OnWebVeiwPageFinishedListener {
        /**
         * Single callback, with no arguments, for when a WebView page has finished loading.
         */
        public void onPageFinished();
    }
}

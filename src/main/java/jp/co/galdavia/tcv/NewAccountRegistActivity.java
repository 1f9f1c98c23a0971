/*
 * Runs the new-account registration screen: it reads the qu query parameter from a VIEW intent's
 * URI and hands it to NewAccountRegistFragment to start registration. On success it stores the
 * re-login user id, broadcasts the login action, marks registration as ended and asks whether to
 * enable push notifications. Either answer leads to a 20-step progress dialog advanced once a
 * second by a Timer, after which MainActivity is started; onDestroy stops the timer and the
 * dialog.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

public class NewAccountRegistActivity extends BaseActivity {

    private String emailEncrypeted;
    /**
     * Static, so it is shared by every instance of this activity; once set after a successful
     * registration, any instance that resumes finishes itself.
     */
    private static boolean isEnd = false;
    private ProgressDialog pd;
    /**
     * Set when the progress countdown starts and cleared in onDestroy; progressAdd does nothing
     * while it is null.
     */
    Timer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaccountregist);
        getSupportActionBar().setTitle("Create new account");

        NewAccountRegistFragment fragment = (NewAccountRegistFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);
        fragment.setOnRegistEventListener(new NewAccountRegistFragment.OnRegistEventListener() {
            @Override
            public void onSent() {
                Toast.makeText(NewAccountRegistActivity.this, "Registration has completed.", Toast.LENGTH_LONG).show();
                PrefUtils.setReLoginUserId(getApplicationContext());
                isEnd = true;
                Intent intent = new Intent();
                intent.setAction("com.tcv.app.action.login");
                sendBroadcast(intent);
                // The dialog is posted to run after the current callback returns rather than shown
                // inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                      showDialog(1);
                    }
                  });
            }

            @Override
            public void onErrorEnd() {
                finish();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Stays null when the intent is not a VIEW with data or has no qu parameter;
                // startRegist is called with it either way.
                emailEncrypeted = uri.getQueryParameter("qu");
            }
        }
        fragment.startRegist(emailEncrypeted);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEnd) {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Only id 1, the push-notification question, builds a dialog; any other id returns null.
        switch (id) {
        case 1:
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_confirm)
            .setMessage(R.string.dialog_set_push_notification)
            .setPositiveButton(R.string.dialog_btn_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog, int which) {
                        GCMRegistrar.register(
                            getApplicationContext(), "YOUR_GCM_SENDER_ID");
                        loginProcessSuceedEnd();
                    }
            })
            .setNegativeButton(R.string.dialog_btn_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog, int which) {
                        PrefUtils.setPush(getApplicationContext(), false);
                        // Unregisters only when a registration id is already stored; an empty id
                        // means there is nothing to undo.
                        if (!StringUtils.isEmpty(GCMRegistrar.getRegistrationId(getApplicationContext()))) {
                            GCMRegistrar.unregister(getApplicationContext());
                        }
                        loginProcessSuceedEnd();
                    }
            })
            .create();

            break;

        default:
            break;
        }

        return dialog;
    }

    
    /**ログイン処理終了時
     * 
     */
    private void loginProcessSuceedEnd(){
        // The Handler is created on the calling thread, the main thread when reached from a dialog
        // button, and each progress tick is posted to it.
        final Handler handler = new Handler();
        timer = new Timer();

        pd = new ProgressDialog( NewAccountRegistActivity.this ) ;

        // ダイアログ外のタッチでキャンセル可能かを指定します。
        // trueならばキャンセル可能
        pd.setCanceledOnTouchOutside( false ) ;

        // プログレスダイアログに表示するメッセージを設定します
        pd.setMessage( "Please wait a moment." ) ;

        // プログレス ダイアログのスタイルを「水平」に指定します

        pd.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );

        //Max値を20秒に設定
        pd.setMax( 20 );

        //0に初期化
        pd.setProgress( 0 );
        pd.show();
        
        // 繰り返し処理タスク
        TimerTask task = new TimerTask() {
            // Timer runs this on its own background thread, so the tick is posted to the handler
            // to touch the dialog on the main thread.
            @Override
            public void run() {
                // メインスレッドで進捗を更新
                handler.post(new Runnable(){
                  @Override
                  public void run() {
                      progressAdd();
                } });
            }
        };
        // このスケジュールは、1000ミリ秒後に開始し、その後、1000ミリ秒間隔で繰り返される
        timer.schedule(task, 1000, 1000);
    }

    private void progressAdd(){
        // The timer is cancelled on the tick that finds progress at 20 or more, or at destroy.
        if (timer == null) {
            return;
        }
        // Example: the first tick comes after one second and each tick adds 1, so progress reaches
        // 20 after twenty ticks; the next tick, about 21 seconds in, closes the dialog, stops the
        // timer and starts MainActivity.
        int progress = pd.getProgress();
        //現在の値を取得
        if(progress >= 20 ){
            //20秒経過したので終了
            pd.dismiss();
            timer.cancel();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity( intent);
        } else {
            pd.setProgress( progress + 1);
            //値を表示
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling timer makes any tick already posted to the handler return early instead of
        // touching a dismissed dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A dialog still showing is dismissed here so it does not outlive the activity's window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    String getAnalyticsTrackState(){
        // Screen name reported for analytics tracking.
        return "S-02 新規登録画面";
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }
}

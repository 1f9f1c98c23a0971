/*
 * Builds the user side menu as the header of an otherwise empty ListView and shows or hides its
 * entries according to the stored login state. Each tap becomes an activity launch, a browser URL
 * or a logout confirmation. loginControl keeps the buttons in step with PrefUtils and runs on
 * every resume and again right after logout. Logout goes through dialog id 2: it switches push
 * off, unregisters GCM when a registration exists, clears the login, broadcasts a logout action,
 * refreshes the menu and returns to MainActivity.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

public class UserMenuFragment extends BaseFragment {
    /**
     * Request code for LoginActivity. onActivityResult here only calls super, so the menu is
     * refreshed by loginControl in onResume when the fragment returns, not by the result itself.
     */
    private static final int RQ_LOGIN = 1;

    TextView tvBuy;
    TextView tvSearch;
    Button buttonLogin;
    Button buttonLogout;
    Button buttonFavorite;
    Button buttonBrowsingHistory;
    Button buttonRequestCar;
    private Button buttonSearchHistory;
    private Button buttonBookmarkedSearchHistory;
    Button buttonOrderList;
    Button buttonNagotiationList;
    Button buttonSetting;
    private Button buttonCampaignNotification;
    Button buttonHelp;
    private Button buttonMailUs;
    /** 重要なお知らせ */
    Button buttonImportantNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        baseView = inflater.inflate(R.layout.fragment_usermenu_base, container, false);

        // Inflated without a parent because it is attached below as the list header, not into the
        // container.
        View view = inflater.inflate(R.layout.fragment_usermenu, null);

        ListView listView = (ListView) baseView.findViewById(R.id.listView);
        listView.addHeaderView(view);
        // The adapter holds zero strings, so the ListView shows only the header menu and its
        // scrolling applies to that menu alone.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_list_item_1, new String[0]);
        listView.setAdapter(adapter);

        // Listeners are registered by view id, including go_home, which has no field of its own.
        setOnClickListeners();

        tvSearch = (TextView) view.findViewById(R.id.user_menu_layout_search);
        tvBuy = (TextView) view.findViewById(R.id.user_menu_layout_buy);
        buttonLogin = (Button) view.findViewById(R.id.user_menu_layout_login);
        buttonLogout = (Button) view.findViewById(R.id.user_menu_layout_logout);
        buttonFavorite = (Button) view.findViewById(R.id.user_menu_layout_favorite);
        buttonBrowsingHistory = (Button) view.findViewById(R.id.user_menu_layout_browsinghistory);
        buttonRequestCar = (Button) view.findViewById(R.id.user_menu_layout_requestcar);
        buttonSearchHistory = (Button) view.findViewById(R.id.user_menu_layout_search_history);
        buttonBookmarkedSearchHistory = (Button) view.findViewById(R.id.user_menu_layout_bookmarked_search_history);
        buttonImportantNotification = (Button) view.findViewById(R.id.user_menu_layout_importantnotification);
        buttonNagotiationList = (Button) view.findViewById(R.id.user_menu_layout_negosiationlist);
        buttonOrderList = (Button) view.findViewById(R.id.user_menu_layout_orderlist);
        buttonSetting = (Button) view.findViewById(R.id.user_menu_layout_setting);
        buttonCampaignNotification = (Button) view.findViewById(R.id.user_menu_layout_campaign_notification);
        buttonHelp = (Button) view.findViewById(R.id.user_menu_layout_help);
        buttonMailUs = (Button) view.findViewById(R.id.user_menu_layout_mail_us);

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loginControl();
    }

    public void loginControl() {
        LogUtils.d("TEST", "loginControl");
        // Returns early when detached, because getResources needs an attached fragment. It is also
        // called from the logout dialog callback.
        if (!isAdded()) {
            return;
        }
        // Logged in: the login button shows the account name in white on the drawer background
        // colour, and every entry, including the buyer ones, is visible.
        if (PrefUtils.isLogin(getActivity())) {
            buttonLogin.setText(PrefUtils.getUserAccount(getActivity()));
            buttonLogin.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
            buttonLogin.setTextColor(getResources().getColor(R.color.white));
            buttonLogin.setVisibility(View.VISIBLE);
            buttonLogout.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.VISIBLE);
            buttonFavorite.setVisibility(View.VISIBLE);
            buttonBrowsingHistory.setVisibility(View.VISIBLE);
            buttonRequestCar.setVisibility(View.VISIBLE);
            buttonSearchHistory.setVisibility(View.VISIBLE);
            buttonBookmarkedSearchHistory.setVisibility(View.VISIBLE);
            tvBuy.setVisibility(View.VISIBLE);
            buttonImportantNotification.setVisibility(View.VISIBLE);
            buttonNagotiationList.setVisibility(View.VISIBLE);
            buttonOrderList.setVisibility(View.VISIBLE);
            buttonCampaignNotification.setVisibility(View.VISIBLE);
            buttonSetting.setVisibility(View.VISIBLE);
            buttonHelp.setVisibility(View.VISIBLE);
        } else {
            buttonLogin.setText("Login");
            buttonLogin.setVisibility(View.VISIBLE);
            buttonLogin.setBackgroundColor(getResources().getColor(android.R.color.white));
            buttonLogin.setTextColor(getResources().getColor(R.color.black));
            buttonLogout.setVisibility(View.GONE);
            tvSearch.setVisibility(View.VISIBLE);
            buttonFavorite.setVisibility(View.VISIBLE);
            buttonBrowsingHistory.setVisibility(View.VISIBLE);
            buttonRequestCar.setVisibility(View.GONE);
            buttonSearchHistory.setVisibility(View.VISIBLE);
            buttonBookmarkedSearchHistory.setVisibility(View.VISIBLE);
            tvBuy.setVisibility(View.GONE);
            buttonImportantNotification.setVisibility(View.GONE);
            buttonNagotiationList.setVisibility(View.GONE);
            buttonOrderList.setVisibility(View.GONE);
            buttonCampaignNotification.setVisibility(View.VISIBLE);
            buttonSetting.setVisibility(View.VISIBLE);
            buttonHelp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setOnClickListeners() {
        setClickListener(R.id.user_menu_layout_login);
        setClickListener(R.id.user_menu_layout_logout);
        setClickListener(R.id.user_menu_layout_go_home);
        setClickListener(R.id.user_menu_layout_favorite);
        setClickListener(R.id.user_menu_layout_browsinghistory);
        setClickListener(R.id.user_menu_layout_requestcar);
        setClickListener(R.id.user_menu_layout_search_history);
        setClickListener(R.id.user_menu_layout_bookmarked_search_history);
        setClickListener(R.id.user_menu_layout_importantnotification);
        setClickListener(R.id.user_menu_layout_negosiationlist);
        setClickListener(R.id.user_menu_layout_orderlist);
        setClickListener(R.id.user_menu_layout_setting);
        setClickListener(R.id.user_menu_layout_campaign_notification);
        setClickListener(R.id.user_menu_layout_help);
        setClickListener(R.id.user_menu_layout_mail_us);
    }

    @Override
    protected void onClickBtn(View v) {
        super.onClickBtn(v);
        Intent intent;
        switch (v.getId()) {
        case R.id.user_menu_layout_login:
            // When already logged in, the button shows the account name and a tap does nothing.
            if (!PrefUtils.isLogin(getActivity())) {
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, RQ_LOGIN);
            }
            break;

        case R.id.user_menu_layout_go_home:
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, finishing
            // the activities above it, and delivers this Intent to it instead of creating a new
            // instance. KEY_GO_TO_HOME_TAB is set to true for it to read.
            intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_GO_TO_HOME_TAB", true);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_favorite:
            intent = new Intent(getActivity(), FavoriteListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_browsinghistory:
            intent = new Intent(getActivity(), BrowzingHistoryActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_requestcar:
            intent = new Intent(getActivity(), RequestCarListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_search_history:
            intent = new Intent(getActivity(), SearchConditionsHistoryActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_bookmarked_search_history:
            intent = new Intent(getActivity(), BookmarkedSearchConditionsHistoryActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_importantnotification:
            /** 重要なお知らせ */
            intent = new Intent(getApplicationContext(), ImportantNotificationListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_negosiationlist:
            intent = new Intent(getActivity(), NegotiationListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_orderlist:
            intent = new Intent(getActivity(), OrderListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_setting:
            intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_campaign_notification:
            intent = new Intent(getActivity(), CampaignNotificationListActivity.class);
            startActivity(intent);
            break;

        case R.id.user_menu_layout_help:
            // If no installed app handles ACTION_VIEW for this URL, startActivity throws
            // ActivityNotFoundException. It is caught below and shown as a long toast instead of
            // crashing.
            Uri uriHelp = Uri.parse(getString(R.string.url_help));
            intent = new Intent(Intent.ACTION_VIEW, uriHelp);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
            }
            break;

        case R.id.user_menu_layout_mail_us:
            // The path has no leading slash, so SystemState.URL_HOME must end with one for the
            // joined URL to be well formed.
            String url = SystemState.URL_HOME + "smart/contacts/cscontactform.aspx";
            Uri uriMailUs = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uriMailUs);
            // The analytics event is sent before the launch attempt, so a tap is counted even when
            // no browser opens.
            GoogleAnalyticsUtils.pushEventGA360(getActivity(), "Mail Usタップ", "Mail Us", "Mail Usタップ回数");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
            }
            break;

        case R.id.user_menu_layout_logout:
            // Dialog id 2 is the logout confirmation built in onCreateDialog.
            showDialog(2);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 2 leaves this null.
        AlertDialog dialog = null;
        switch (id) {
        case 2:
            dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_confirm)
                    .setMessage(R.string.dialog_logout)
                    .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Push is switched off and GCM unregistered before the login is
                            // cleared. unregister is called only when a non-empty registration id
                            // is stored.
                            PrefUtils.setPush(getApplicationContext(), false);
                            // GCM 解除
                            if (!StringUtils.isEmpty(GCMRegistrar.getRegistrationId(getApplicationContext()))) {
                                GCMRegistrar.unregister(getApplicationContext());
                            }

                            // loginControl below reads PrefUtils.isLogin, so it must run after
                            // this call to show the logged-out menu.
                            PrefUtils.setLogout(getApplicationContext());

                            Intent intent = new Intent();
                            // The action is broadcast so other registered receivers can react to
                            // the logout.
                            intent.setAction("com.tcv.app.action.logout");
                            getActivity().sendBroadcast(intent);

                            loginControl();

                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            // Same flags as go home: an existing MainActivity comes to the top and
                            // the activities above it close, this time without the home tab extra.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    }).setNegativeButton(R.string.dialog_btn_no, null).create();
            break;
        }

        return dialog;
    }
}

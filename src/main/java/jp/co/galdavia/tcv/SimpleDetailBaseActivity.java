/*
 * Abstract base for screens that host a SimpleDetailFragment in R.id.simpleDetail, passing it the
 * intent's extras as arguments. The options menu always adds a detail item (id 6) and, when
 * isPhoneContactIconShown is set, a contact item (id 14). The detail item toggles the fragment,
 * and the contact item calls the subclass's onClickCustomerSupport. Back first slides a shown
 * fragment out before falling through to normal handling.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 簡易詳細表示系の基底アクティビティ。
 */
public abstract class SimpleDetailBaseActivity extends BaseActivity {

    /**
     * Created in onCreate and then used by the menu and back handlers.
     */
    private SimpleDetailFragment fragment;

    /**
     * お問い合わせボタンの表示制御フラグ。
     */
    public boolean isPhoneContactIconShown = false;

    // template method
    protected abstract void onClickCustomerSupport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_detail_base);
        fragment = new SimpleDetailFragment();

        Intent intent = getIntent();
        // The id is read with a default of 0 and written back, so the fragment's arguments carry
        // KEY_ITEM_ID even when the extras lack it.
        int itemId = intent.getIntExtra("KEY_ITEM_ID", 0);

        Bundle bundle = intent.getExtras();
        bundle.putInt("KEY_ITEM_ID", itemId);
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.simpleDetail, fragment);
        ft.commit();

    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The flag is read only while the menu is being built, so changing it afterwards has no
        // effect until the menu is created again.
        if (isPhoneContactIconShown) {
            MenuItem itemContact = menu.add(Menu.NONE, 14, Menu.NONE, "cscontact");
            itemContact.setIcon(R.drawable.icon_headset_appheader_s);
            MenuItemCompat.setShowAsAction(itemContact, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }

        MenuItem itemSimpleDatail = menu.add(Menu.NONE, 6, Menu.NONE, "detail");
        itemSimpleDatail.setIcon(R.drawable.ic_menu_more);
        MenuItemCompat.setShowAsAction(itemSimpleDatail, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;

        // Ids 6 and 14 must match those used when adding the items above; any other id goes to the
        // base class.
        if (item.getItemId() == 6) {
            onClickSimpleDetail();
        } else if (item.getItemId() == 14) {
            // お問い合わせ（カスタマサポート/電話）ボタン押下時処理
            onClickCustomerSupport();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * 詳細メニュークリック時に呼び出される処理。
     */
    private void onClickSimpleDetail() {
        fragment.simpleDetailShowStatusChange();
    }

    @Override
    public void onBackPressed() {
        // Fragmentが表示されている場合は非表示にして、そうでない場合は通常処理。
        if(fragment.isShown()) {
            fragment.slideOut();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }
}

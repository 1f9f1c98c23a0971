/*
 * Hosts the full-screen image gallery. It reads the list of image URLs and a start position from
 * the intent and passes both to a new ImageViewPagerFragment as arguments. That fragment is placed
 * in the left_draw container, and the navigation drawer is then set up. If no position extra is
 * present, the gallery opens at index 0.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class ImageViewPagerActivity extends BaseActivity {

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }
    @Override
    String getAnalyticsTrackState() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<String> images = intent.getStringArrayListExtra("KEY_IMAGES");
        // If the extra is missing, the gallery starts at the first image.
        int position = intent.getIntExtra("KEY_IMAGES_POSITION", 0);

        setContentView(R.layout.activity_imageviewpager);

        ImageViewPagerFragment imageViewPagerFragment = new ImageViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("KEY_IMAGES", images);
        bundle.putInt("KEY_IMAGES_POSITION", position);
        imageViewPagerFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces rather than adds, so only this one fragment sits in the container.
        ft.replace(R.id.left_draw, imageViewPagerFragment);
        ft.commit();

        setNavigationDrawer();
    }
}

/*
 * Shows a swipeable gallery of zoomable images, one page per URL given in the fragment arguments.
 * Each page's ZoomableImageLayout reports zoom changes back to this fragment. While an image is
 * zoomed, the pager's swiping is held. When the image is fully zoomed out, or panned to its left
 * or right edge, swiping is released. Reaching an edge also moves the pager one page that way, so
 * panning past the edge of a zoomed image turns the page.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.galdavia.tcv.widget.HoldableViewPager;
import jp.co.galdavia.tcv.widget.ZoomableImageLayout;
import jp.co.galdavia.tcv.widget.ZoomableImageView;

public class ImageViewPagerFragment extends BaseFragment implements ZoomableImageView.ZoomingListener {

    private View baseView;
    private HoldableViewPager imageViewPager;
    private int position;
    private ArrayList<String> imageUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, imageUrls stays null and the pager is given no adapter.
        if(bundle != null) {
            imageUrls = bundle.getStringArrayList("KEY_IMAGES");
            position = bundle.getInt("KEY_IMAGES_POSITION");
        }

        baseView = inflater.inflate(R.layout.fragment_imageviewpager, container, false);

        imageViewPager = (HoldableViewPager) baseView.findViewById(R.id.imageAdapter);
        // Swiping starts enabled and is held only once a page reports zooming.
        imageViewPager.setSwipeHold(false);

        if(imageUrls != null) {
            setImages(imageUrls, position);
        }

        return baseView;
    }

    private void setImages(final ArrayList<String> images, int startPosition) {
        ImagePagerAdapter adapter = new ImagePagerAdapter(images);
        // The tap listener is attached but its body is empty, so tapping an image does nothing.
        adapter.setListener(new ClickPagerImgListerner() {
            @Override
            public void tap(int position) {
            }
        });
        imageViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one built.
        imageViewPager.setOffscreenPageLimit(3);
        // Jumps straight to the start page without a scroll animation.
        imageViewPager.setCurrentItem(startPosition, false);
    }

    @Override
    public void onZoomOutMax() {
        imageViewPager.setSwipeHold(false);
    }

    @Override
    public void onZooming() {
        imageViewPager.setSwipeHold(true);
    }

    @Override
    public void onZoomingRightMax() {
        imageViewPager.setSwipeHold(false);
        // Moves only if a next page exists; for example, with 5 images, current index 4 gives 5,
        // which is not below 5, so the pager stays put.
        if(imageViewPager.getCurrentItem()+1 < imageViewPager.getAdapter().getCount()) {
            imageViewPager.setCurrentItem(imageViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onZoomingLeftMax() {
        imageViewPager.setSwipeHold(false);
        // Index 0 has no previous page, so the pager stays on it.
        if(imageViewPager.getCurrentItem() > 0) {
            imageViewPager.setCurrentItem(imageViewPager.getCurrentItem() - 1, true);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> items;
        private ClickPagerImgListerner listener;

        public ImagePagerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return (items == null)? 0: items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater inflater
                    = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the view is attached to the pager by addView below.
            View view = inflater.inflate(R.layout.image_view_pager_zoomable, null);

            ZoomableImageLayout thumbnail = (ZoomableImageLayout)view.findViewById(R.id.thumbnail);
            // Each page reports its zoom events to the enclosing fragment, which owns the pager.
            thumbnail.setZoomingListener(ImageViewPagerFragment.this);
            // The URL is loaded by position, so position must be within the list, which getCount
            // guarantees.
            thumbnail.loadImageUrl(items.get(position));

            View imageView = thumbnail.findViewById(R.id.zoomableImageView);
            // Gives the image view a transparent background so that only the image itself is
            // drawn.
            imageView.setBackgroundResource(android.R.color.transparent);

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.tap(position);
                    }
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so removing it detaches
            // that page.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison is enough.
            return view == object;
        }

        public void setListener(ClickPagerImgListerner listener) {
            this.listener = listener;
        }
    }

    public interface ClickPagerImgListerner {
        public void tap(int position);
    }

}

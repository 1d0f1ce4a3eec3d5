/*
 * Checks how Banner routes taps on its pager pages and which listener hears them. Each test builds
 * its banner with the shared helper, starts it or updates its images, and then taps every page
 * through the pager's own adapter. Three images fill five pages: a copy of the last image, the
 * three images in order, and a copy of the first. The assertions compare the listener calls
 * against that layout.
 */
package com.welnolio.unitevideo.UI.Views.Banner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Banner.listener.BannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.listener.OldBannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where a tap on a banner page is routed: the pager holds a copy of the last image before the
 * first and a copy of the first after the last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerTest {

    /**
     * Builds an unstarted banner with three images and auto play off. Every path its loader is
     * given is added to loaded in call order, so a test can read back which image each page got.
     */
    private Banner banner(List<String> loaded) {
        final List<String> shown = loaded;
        Banner banner = new Banner(RuntimeEnvironment.getApplication());
        banner.setAutoPlay(false);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                shown.add((String) path);
            }
        });
        // Once started, these three images fill pages 0 to 4, and pages 0 and 4 are the copies.
        banner.setImages(new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        return banner;
    }

    /** Taps every page, 0 to count + 1, each through the adapter the pager uses. */
    private void tapEveryPage(Banner banner) {
        ViewPager pager = (ViewPager) banner.findViewById(R.id.bannerViewPager);
        PagerAdapter adapter = pager.getAdapter();
        for (int page = 0; page < adapter.getCount(); page++) {
            // instantiateItem returns the page view with its click handling on a throwaway parent,
            // so the pager needs no layout or scrolling before performClick.
            View view = (View) adapter.instantiateItem(new FrameLayout(banner.getContext()), page);
            view.performClick();
        }
    }

    @Test
    public void tapReportsTheImageIndexFromZeroAndCopiesReportTheImageTheyRepeat() {
        List<String> shown = new ArrayList<>();
        Banner banner = banner(shown);
        final List<Integer> clicks = new ArrayList<>();
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                clicks.add(position);
            }
        });
        banner.start();

        // Page 0 is a copy of c.jpg, pages 1 to 3 are a, b and c, and page 4 is a copy of a.jpg.
        assertEquals(Arrays.asList("c.jpg", "a.jpg", "b.jpg", "c.jpg", "a.jpg"), shown);
        tapEveryPage(banner);
        // Page 0 reports 2, the last image it copies, pages 1 to 3 report 0 to 2, and page 4
        // reports 0, the first image again.
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), clicks);
    }

    @Test
    public void oldListenerGetsTheRawPageUnlessTheNewOneIsSet() {
        Banner banner = banner(new ArrayList<String>());
        final List<Integer> oldClicks = new ArrayList<>();
        banner.setOnBannerClickListener(new OldBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                oldClicks.add(position);
            }
        });
        banner.start();
        tapEveryPage(banner);
        // The old listener receives the raw page number with the copies counted, so five taps give
        // 0 to 4.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), oldClicks);

        final List<Integer> newClicks = new ArrayList<>();
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                newClicks.add(position);
            }
        });
        banner.updateImages(Arrays.asList("d.jpg", "e.jpg", "f.jpg"));
        tapEveryPage(banner);
        assertEquals(5, oldClicks.size());
        // Once the new listener is set, only it hears taps on the rebuilt pages, and the old list
        // stays at five entries.
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), newClicks);
    }

    @Test
    public void imagesUpdatedToNoneLeaveNoPages() {
        Banner banner = banner(new ArrayList<String>());
        banner.start();
        banner.updateImages(new ArrayList<String>());
        // With no images there are no copies either, so the count drops to zero, not to two.
        assertEquals(0, ((ViewPager) banner.findViewById(R.id.bannerViewPager)).getAdapter().getCount());
    }

    @Test
    public void theSetListPassedBackToUpdateImagesKeepsItsImages() {
        List<String> shown = new ArrayList<>();
        Banner banner = banner(shown);
        List<String> images = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"));
        banner.setImages(images).start();
        shown.clear();
        images.add("c.jpg");
        // This is the same list object that setImages was given, and it has since grown to three
        // images. The update still loads all three pages plus both copies; shown was cleared after
        // start, so only these loads count.
        banner.updateImages(images);
        assertEquals(Arrays.asList("c.jpg", "a.jpg", "b.jpg", "c.jpg", "a.jpg"), shown);
    }
}

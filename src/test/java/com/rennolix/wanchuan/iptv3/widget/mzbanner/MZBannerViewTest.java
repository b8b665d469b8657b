package com.rennolix.wanchuan.iptv3.widget.mzbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MZBannerViewTest {

    private MZBannerView<String> banner;
    private final List<Integer> shown = new ArrayList<>();

    /** A page that is a TextView with its item's text. */
    static final class TextHolder implements MZViewHolder<String> {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        banner = new MZBannerView<>(activity);
        activity.setContentView(banner);
        banner.setDelayedTime(5000);
        banner.setBannerPageScrollListener(shown::add);
        banner.setPages(Arrays.asList("a", "b", "c"), TextHolder::new);
        idle(0);
        assertEquals("the first page is shown", List.of(0), shown);
        shown.clear();
        // The pager holds the current page and one on each side: the last item, the first, the second.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts.add(((TextView) pager.getChildAt(i)).getText().toString());
        }
        assertEquals(Set.of("a", "b", "c"), texts);
    }

    @Test
    public void turnsAPageEveryDelayAndLoopsBackToTheFirst() {
        int first = currentItem();
        banner.start();
        idle(4900);
        assertEquals("nothing before the first delay", List.of(), shown);
        // Each turn may come a frame late, hence the 200 ms window.
        idle(200);
        assertEquals(List.of(1), shown);
        idle(5000);
        assertEquals(List.of(1, 2), shown);
        idle(5000);
        assertEquals("after the last page comes the first again", List.of(1, 2, 0), shown);
        idle(5000);
        assertEquals(List.of(1, 2, 0, 1), shown);
        assertEquals("it moves on, not back", first + 4, currentItem());

        banner.pause();
        idle(20000);
        assertEquals("paused", List.of(1, 2, 0, 1), shown);
    }

    @Test
    public void aLoopingBannerRunsOnPastTheLastOfItsPages() {
        banner.setDelayedTime(100);
        banner.start();
        // It starts in the middle of 1000 rounds of three pages: 1500 turns reach the last page.
        idle(2000 * 100);
        shown.clear();
        idle(1000);
        assertFalse("it still turns", shown.isEmpty());
    }

    @Test
    public void withoutLoopingStopsAtTheLastPage() {
        banner.setCanLoop(false);
        banner.start();
        idle(30000);
        assertEquals(List.of(1, 2), shown);
        assertEquals(2, currentItem());
    }

    private int currentItem() {
        return ((ViewPager) banner.getChildAt(0)).getCurrentItem();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

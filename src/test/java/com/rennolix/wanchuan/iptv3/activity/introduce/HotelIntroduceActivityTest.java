/*
 * Checks the hotel introduction screen and the album screen it opens. The text, the type list and
 * the banner pictures load from the hotel server, so the test waits on the banner's page count and
 * the text's length. Moving right focuses the next type, and the banner reloads with that type's
 * pictures. Enter on that type starts the album with its type id and name; the album is then
 * launched and checked for its thumbnails and its large picture.
 */
package com.rennolix.wanchuan.iptv3.activity.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HotelIntroduceActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The banner's dots: one per page. */
    private static int pages(HotelIntroduceActivity a) {
        // Child 1 of the banner view is its row of dots, so its child count is the number of
        // pages.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mzbv_hotel_intro)).getChildAt(1)).getChildCount();
    }

    @Test
    public void introductionTypesAndTheAlbumOfAType() throws Exception {
        Intent menu = new Intent().putExtra("activity_title_name_hotel_intro", "Hotel");
        HotelIntroduceActivity a = Robolectric.buildActivity(HotelIntroduceActivity.class, menu).setup().get();
        TextView intro = a.findViewById(R.id.tv_hotel_introduce);
        // Waits for both the 3 room pictures and the text, because they arrive separately.
        TestSupport.settleUntil(() -> pages(a) == 3 && intro.length() > 0, 5000);

        assertEquals("Hotel", ((TextView) a.findViewById(R.id.activity_title_name)).getText().toString());
        assertEquals(server.data("hotelb").getAsJsonObject("hotelInformation").get("content").getAsString(),
                intro.getText().toString());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.tv_rv_hotel_type)).getAdapter().getItemCount());
        assertEquals("the first type (rooms) is focused: its 3 pictures turn in the banner", 3, pages(a));

        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The page count dropping to 2 shows the banner has switched to the dining type.
        TestSupport.settleUntil(() -> pages(a) == 2, 5000);
        assertEquals("dining has 2 pictures", 2, pages(a));

        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotelIntroAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The default passed is 0, so reading 2 shows the id was put into the intent.
        assertEquals(2, album.getIntExtra("ALBUM_TYPE_ID", 0));
        assertEquals("餐饮", album.getStringExtra("ALBUM_NAME"));

        HotelIntroAlbumActivity b = Robolectric.buildActivity(HotelIntroAlbumActivity.class, album).setup().get();
        RecyclerView pictures = b.findViewById(R.id.tv_rv_hotel_intro_album);
        ImageView picture = b.findViewById(R.id.iv_hotel_intro_pic);
        // The list and the large picture both load after launch, so the wait covers both.
        TestSupport.settleUntil(() -> pictures.getAdapter().getItemCount() > 0 && picture.getDrawable() != null, 5000);
        // The thumbnails load after the large picture, so a fixed wait follows.
        TestSupport.settle(500); // and the thumbnails
        assertEquals("餐饮", ((TextView) b.findViewById(R.id.activity_title_name)).getText().toString());
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertNotNull(picture.getDrawable());
    }
}

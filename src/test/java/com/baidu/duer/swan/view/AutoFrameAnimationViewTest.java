package com.baidu.duer.swan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.duer.swan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoFrameAnimationViewTest {

    @Test
    public void loadingLayoutPlaysItsFramesInALoop() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_loading_wrapper, null);
        AutoFrameAnimationView view = root.findViewById(R.id.progress_loading);
        AnimationDrawable frames = (AnimationDrawable) view.getBackground();
        assertEquals(25, frames.getNumberOfFrames());
        assertFalse("frame_loop=true keeps it looping", frames.isOneShot());
        assertTrue("frame_autoPlay=true starts it", frames.isRunning());
    }

    @Test
    public void aViewMadeInCodeWithoutABackgroundHasNothingToPlay() {
        AutoFrameAnimationView view = new AutoFrameAnimationView(RuntimeEnvironment.getApplication());
        view.startFrame();
        assertFalse(view.isRunning());
    }

    @Test
    public void handWrittenIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("lp_00024", res.getResourceEntryName(R.drawable.lp_00024));
        assertEquals(40, res.getInteger(R.integer.loading_duration));
        assertEquals(res.getString(com.rennolix.wanchuan.iptv3.R.string.app_name), res.getString(com.baidu.atomlibrary.v8.R.string.app_name));
        // MainStyleFourthActivity passes these literals to MainMenu as the live item's icons
        assertEquals("menu_live", res.getResourceEntryName(2131558511));
        assertEquals("menu_live_focus", res.getResourceEntryName(2131558512));
    }
}

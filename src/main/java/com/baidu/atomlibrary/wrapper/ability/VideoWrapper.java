/*
 * Exposes a VideoPlayerView to the script runtime. Page attributes are routed to the player view
 * or its manager, and script calls such as play, pause, seek and the getters go through the
 * manager. The manager's media callbacks come back through MediaEventListener and are forwarded as
 * named events via triggerEvent. Along the way the wrapper caches a small playback state
 * (position, duration, activity, resource id) and pushes it to the AtomVM as a JSON client context
 * after each relevant change, unless play-stat-report is "false". renderOn can redirect the video
 * output into a TextureViewWrapper placed inside another page view, and onDestroy releases the
 * player and tears that texture down.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.video.MediaEventListener;
import com.baidu.atomlibrary.customview.video.VideoPlayerManager;
import com.baidu.atomlibrary.customview.video.VideoPlayerView;
import com.baidu.atomlibrary.customview.video.ijk.TextureRenderView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.ViewGroupWrapper;
import com.baidu.atomlibrary.wrapper.ViewWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWrapper extends ViewWrapper implements MediaEventListener {

    public static final String TAG = "VideoView";
    private static final String CLIENT_CONTEXT_NAMESPACE = "ai.dueros.device_interface.swan_event.video_player";
    private static final String CLIENT_CONTEXT_NAME = "PlaybackState";

    /**
     * Last position and duration reported by onTimeUpdate, both -1 until the first report;
     * seekForward and seekBack compute their targets from these cached values instead of asking
     * the manager.
     */
    private int mPosition = -1;
    private int mDuration = -1;
    /**
     * Gates updateClientContext; only the exact value "false" turns reporting off, so removing the
     * attribute (value null) turns it back on.
     */
    private boolean mPlayStatReport = true;

    /**
     * Copied from the position on each changed time update and sent as offsetInMilliseconds.
     */
    private long mOffsetInMilliseconds = 0;
    private boolean mPlayerFullScreen = false;
    private String mResourceId = "";
    /**
     * Activity reported in the client context; onPlay, onPause, onEnded, onError and onTimeUpdate
     * change it.
     */
    private ContextPlayerActivity mPlayerActivity = ContextPlayerActivity.STOPPED;

    /**
     * toString supplies the text written to the playerActivity field of the JSON context.
     */
    enum ContextPlayerActivity {
        STOPPED("STOPPED"),
        PLAYING("PLAYING"),
        PAUSED("PAUSED"),
        BUFFER_UNDERRUN("BUFFER_UNDERRUN"),
        FINISHED("FINISHED");

        private String value;

        ContextPlayerActivity(String pValue) {
            value = pValue;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    /**
     * The listener is registered on the player's manager before wrapping, so the manager's
     * callbacks below reach this wrapper.
     */
    public VideoWrapper(Context context) {
        super(context);
        final VideoPlayerView videoView = new VideoPlayerView(context);
        videoView.getManager().setMediaEventListener(this);
        wrap(videoView);
        videoView.setClickable(true);
        setStyleBackgroundColor("black");
        unwrap().setTitle("视频");
    }

    /**
     * Same setup as the other constructor, but with a caller-supplied player view.
     */
    public VideoWrapper(Context context, VideoPlayerView videoView) {
        super(context);
        videoView.getManager().setMediaEventListener(this);
        wrap(videoView);
        videoView.setClickable(true);
        setStyleBackgroundColor("black");
        unwrap().setTitle("视频");
    }

    /**
     * Calls the callback immediately with the manager's current value instead of returning it; the
     * next two getters work the same way.
     */
    public void getDuration(Executor.Callback callback) {
        callback.call(unwrap().getManager().getDuration());
    }

    public void getPosition(Executor.Callback callback) {
        callback.call(unwrap().getManager().getCurrentPosition());
    }

    public void isPlaying(Executor.Callback callback) {
        callback.call(unwrap().getManager().isPlaying());
    }

    public void play() {
        getVideoManager().resumeOrPlay();
    }

    /**
     * Delegates to the player view rather than the manager, unlike play.
     */
    public void pause() {
        unwrap().syncPauseStatus();
    }

    public void setMute(boolean isMute) {
        unwrap().videoView.setMute(isMute);
    }

    public void seekTo(int msec) {
        getVideoManager().seekTo(msec);
    }

    /**
     * frac1000 is a step in milliseconds added to the cached position, and a non-positive step
     * returns without calling the callback. The callback runs before any seek. Example: position
     * 58000, duration 60000, step 5000 gives 63000 > 60000, so the callback gets true and the seek
     * to 60000 happens only if toEndIfExceeded. A step of 1000 gives false and a seek to 59000.
     */
    public void seekForward(int frac1000, boolean toEndIfExceeded, Executor.Callback callback) {
        if (frac1000 <= 0) {
            return;
        }
        if (mPosition + frac1000 > mDuration) {
            callback.call(true);
            if (toEndIfExceeded) {
                getVideoManager().seekTo(mDuration);
            }
        } else {
            callback.call(false);
            getVideoManager().seekTo(mPosition + frac1000);
        }
    }

    /**
     * Mirror of seekForward toward zero. Example: position 3000 and step 5000 give -2000 < 0, so
     * the callback gets true and the seek to 0 happens only if toStartIfExceeded. A step of 2000
     * gives false and a seek to 1000.
     */
    public void seekBack(int frac1000, boolean toStartIfExceeded, Executor.Callback callback) {
        if (frac1000 <= 0) {
            return;
        }
        if (mPosition - frac1000 < 0) {
            callback.call(true);
            if (toStartIfExceeded) {
                getVideoManager().seekTo(0.0F);
            }
        } else {
            callback.call(false);
            getVideoManager().seekTo(mPosition - frac1000);
        }
    }

    /**
     * Texture wrapper currently receiving the video output; it is kept so it can be detached and
     * destroyed when it is replaced, reset or destroyed.
     */
    private TextureViewWrapper lastTextureWrapper = null;

    /**
     * A pageViewId of 0, or this wrapper's own id, means the video renders back in the player
     * itself.
     */
    public void renderOn(int pageViewId) {
        if (pageViewId != 0 && getId() != pageViewId) {
            try {
                // A target that is not a ViewGroupWrapper is ignored, and any exception from the
                // lookup or the cast is logged and swallowed.
                ViewWrapper pageView = (ViewWrapper) this.getObject(pageViewId);
                if (pageView != null && pageView instanceof ViewGroupWrapper) {
                    // The new texture fills its target through 100% width and height on its Yoga
                    // node.
                    final TextureViewWrapper videoWrapper = new TextureViewWrapper(mContext);
                    videoWrapper.getYogaNode().setWidthPercent(100);
                    videoWrapper.getYogaNode().setHeightPercent(100);
                    ((ViewGroupWrapper) pageView).addView(videoWrapper);
                    // The old provider is detached from the manager before its view is removed and
                    // destroyed, and only then is the new one installed.
                    if (lastTextureWrapper != null) {
                        getVideoManager().setRenderViewProvider(null, true);
                        lastTextureWrapper.removeView();
                        lastTextureWrapper.destroy();
                    }
                    lastTextureWrapper = videoWrapper;
                    getVideoManager().setRenderViewProvider(lastTextureWrapper, true);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "renderOn exception--", e);
            }
        } else {
            // Reset path: the manager is detached from any redirected texture, and that texture is
            // removed and destroyed.
            if (lastTextureWrapper != null) {
                getVideoManager().setRenderViewProvider(null, true);
                lastTextureWrapper.removeView();
                lastTextureWrapper.destroy();
                lastTextureWrapper = null;
            }
        }
    }

    public void release() {
        unwrap().release();
    }

    /**
     * Each state callback sends its event first, then updates the activity and pushes the context.
     */
    @Override
    public void onEnded() {
        sendEvent(VideoEvent.ON_ENDED);
        mPlayerActivity = ContextPlayerActivity.FINISHED;
        updateClientContext();
    }

    @Override
    public void onError(int what, int extra) {
        Map<String, Object> data = new HashMap<>();
        data.put("what", what);
        data.put("extra", extra);
        sendEvent(VideoEvent.ON_ERROR, data);
        mPlayerActivity = ContextPlayerActivity.STOPPED;
        updateClientContext();
    }

    /**
     * Sends the event but does not touch the activity or the client context.
     */
    @Override
    public void onLoaded(int position, int duration) {
        Map<String, Object> data = new HashMap<>();
        data.put("position", position);
        data.put("duration", duration);
        sendEvent(VideoEvent.ON_LOADED, data);
    }

    @Override
    public void onPause() {
        sendEvent(VideoEvent.ON_PAUSE);
        mPlayerActivity = ContextPlayerActivity.PAUSED;
        updateClientContext();
    }

    @Override
    public void onPlay() {
        sendEvent(VideoEvent.ON_PLAY);
        mPlayerActivity = ContextPlayerActivity.PLAYING;
        updateClientContext();
    }

    /**
     * The percentage is sent as a string, unlike the other payloads.
     */
    @Override
    public void onProgress(int percent) {
        sendEvent(VideoEvent.ON_PROGRESS, String.valueOf(percent));
    }

    /**
     * Reports that repeat both position and duration are dropped, so neither the event nor the
     * context update repeats. The activity becomes PLAYING unless it is PAUSED, so a time update
     * after STOPPED or FINISHED reports playing again.
     */
    @Override
    public void onTimeUpdate(int position, int duration) {
        if (position != mPosition || duration != mDuration) {
            mDuration = duration;
            mPosition = position;
            Map<String, Object> data = new HashMap<>();
            data.put("position", position);
            data.put("duration", duration);
            sendEvent(VideoEvent.ON_TIMEUPDATE, data);
            if (mPlayerActivity != ContextPlayerActivity.PAUSED) {
                mPlayerActivity = ContextPlayerActivity.PLAYING;
            }
            mOffsetInMilliseconds = position;
            updateClientContext();
        }
    }

    @Override
    public void onNext() {
        sendEvent(VideoEvent.ON_NEXT);
    }

    @Override
    public void onPrev() {
        sendEvent(VideoEvent.ON_PREV);
    }

    @Override
    public void onBack() {
        sendEvent(VideoEvent.ON_BACK);
    }

    /**
     * Release failures are logged so the rest of teardown still runs. Here the provider is cleared
     * with false, where renderOn passes true. The texture is then destroyed before the base class
     * cleans up.
     */
    @Override
    public void onDestroy() {
        VideoPlayerView player = unwrap();
        if (player != null) {
            try {
                player.release();
            } catch (final Exception e) {
                LogUtils.e(TAG, "release exception--", e);
            }
        }
        getVideoManager().setRenderViewProvider(null, false);
        if (lastTextureWrapper != null) {
            lastTextureWrapper.removeView();
            lastTextureWrapper.destroy();
            lastTextureWrapper = null;
        }
        super.onDestroy();
    }

    /**
     * After the base removal, boolean attributes are re-applied with null, which isHTMLTrue treats
     * as false. For example, removing loop turns looping off, and removing controls force-hides
     * the controller layout.
     */
    @Override
    public void removeAttribute(String attr) {
        super.removeAttribute(attr);
        updateBoolAttr(attr, null);
    }

    /**
     * The value is stored first so it is recorded even when handled here. Attributes claimed by
     * updateBoolAttr, and the specific cases below except renderOn, never reach
     * super.setAttribute.
     */
    @Override
    public void setAttribute(String attr, String value) throws AttributeValueException {
        storeAttribute(attr, value);
        if (updateBoolAttr(attr, value)) {
            return;
        }
        switch (attr) {
            case "src":
                getVideoManager().setVideoUrl(value);
                // The src value also becomes the resourceId reported in the client context.
                mResourceId = value;
                updateClientContext();
                break;
            case "slogan":
                unwrap().setSlogan(value);
                break;
            case "poster":
                updateThumbImage(value);
                break;
            case "title":
                unwrap().setTitle(value);
                break;
            case "scale-type":
            case "scaleType":
                getVideoManager().setScaleType(value);
                break;
            // A non-numeric value fails to parse and the stack trace is printed, but super still
            // receives the attribute.
            case "renderOn":
                try {
                    renderOn(Integer.parseInt(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.setAttribute(attr, value);
                break;
            default:
                super.setAttribute(attr, value);
                break;
        }
    }

    /**
     * Returns true when the attribute is one of these boolean switches, which tells setAttribute
     * to stop.
     */
    private boolean updateBoolAttr(String attr, String value) {
        switch (attr) {
            case "loop":
                getVideoManager().setLoopPlay(isHTMLTrue(attr, value));
                return true;
            case "preload":
                getVideoManager().setPreload(isHTMLTrue(attr, value));
                return true;
            case "autoplay":
                getVideoManager().setAutoPlay(isHTMLTrue(attr, value));
                return true;
            case "controls":
                unwrap().setForceHideControllerLayout(!isHTMLTrue(attr, value));
                return true;
            case "nextEnable":
                unwrap().setNextBtnEnable(isHTMLTrue(attr, value));
                return true;
            case "prevEnable":
                unwrap().setPrevBtnEnable(isHTMLTrue(attr, value));
                return true;
            case "nextVisible":
                unwrap().setNextBtnVisible(isHTMLTrue(attr, value));
                return true;
            case "prevVisible":
                unwrap().setPrevBtnVisible(isHTMLTrue(attr, value));
                return true;
            case "backVisible":
                unwrap().setBackButtonVisible(isHTMLTrue(attr, value));
                return true;
            case "hideControlBarFirst":
                unwrap().setHideControlBarFirstTime(isHTMLTrue(attr, value));
                return true;
            case "usingAndroidPlayer":
                unwrap().setUsingAndroidPlayer(isHTMLTrue(attr, value));
                return true;
            case "play-stat-report":
                // Unlike the other cases, this does not use isHTMLTrue: any value except "false",
                // including null, enables reporting.
                mPlayStatReport = !"false".equals(value);
                return true;
        }
        return false;
    }

    // A boolean attribute counts as set when its value is its own name or "true"
    private boolean isHTMLTrue(String attr, String value) {
        // Example: loop="loop" and loop="true" are true, while loop="", loop="1" and loop="false"
        // are false.
        return attr != null && value != null &&
                (attr.equals(value) || "true".equals(value));
    }

    /**
     * The view calls loadThumbImage later with its own ImageView, and the url is captured for that
     * call. The listener does nothing on success or failure.
     */
    private void updateThumbImage(final String url) {
        unwrap().setThumbImage(new VideoPlayerView.ThumbImageLoader() {
            @Override
            public void loadThumbImage(final ImageView imageView) {
                final AtomImageLoaderBuilder builder = new AtomImageLoaderBuilder();
                builder.setUrl(url).setImageView(imageView).setContext(mContext);
                AtomImageLoader.loadImage(builder, new OnImageLoadListener() {
                    @Override
                    public void onFail(String s) {

                    }

                    @Override
                    public void onReady(Drawable drawable, GifDrawableInterface gifDrawableInterface) {

                    }
                });
            }
        });
    }

    @Override
    public void onControlVisible(boolean visible) {
        sendEvent(VideoEvent.ON_CONTROL_VISIBLE, visible);
    }

    @Override
    public void onSeekEnd(int position) {
        sendEvent(VideoEvent.ON_SEEK_END, position);
    }

    /**
     * Rebuilds the whole JSON from the four fields on every call. The runtime is cast to AtomVM,
     * and a JSONException is printed and the update dropped.
     */
    private void updateClientContext() {
        if (!mPlayStatReport) {
            return;
        }
        final AtomVM instance = (AtomVM) getRuntime();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offsetInMilliseconds", mOffsetInMilliseconds);
            jsonObject.put("playerFullScreen", mPlayerFullScreen);
            jsonObject.put("resourceId", mResourceId);
            jsonObject.put("playerActivity", mPlayerActivity.toString());
            instance.updateClientContext(CLIENT_CONTEXT_NAMESPACE, CLIENT_CONTEXT_NAME, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both overloads pass the enum's eventName to triggerEvent, with null when there is no
     * payload.
     */
    private void sendEvent(final VideoEvent event) {
        triggerEvent(event.eventName, null);
    }

    private void sendEvent(final VideoEvent event, Object data) {
        triggerEvent(event.eventName, data);
    }

    /**
     * A layout node whose only content is a TextureRenderView, which it hands to the manager as
     * the render target.
     */
    public static class TextureViewWrapper extends ViewWrapper implements VideoPlayerManager.TextureRenderViewProvider {

        public TextureViewWrapper(Context context) {
            super(context);
            TextureRenderView renderView = new TextureRenderView(context);
            wrap(renderView);
        }

        @Override
        public TextureRenderView getTextureRenderView(boolean replace) {
            // With replace set, the new view is added at the old view's index before the old one
            // is removed, so sibling order is kept. Example: old view at index 2, new view
            // inserted at 2, old view shifted to 3 and removed. The old view must have a ViewGroup
            // parent.
            if (replace) {
                // Swap in a fresh render view at the same position in the parent
                View oldTextureView = unwrap();
                ViewGroup parent = (ViewGroup) oldTextureView.getParent();
                int index = parent.indexOfChild(oldTextureView);
                TextureRenderView newRenderView = new TextureRenderView(mContext);
                parent.addView(newRenderView, index);
                parent.removeView(oldTextureView);
                wrap(newRenderView);
            }
            return (TextureRenderView) unwrap();
        }
    }

    /**
     * Narrows the wrapped view type so callers can use the player API without casting.
     */
    @Override
    public VideoPlayerView unwrap() {
        return (VideoPlayerView) super.unwrap();
    }

    private VideoPlayerManager getVideoManager() {
        return unwrap().getManager();
    }

    /**
     * Each constant's eventName is the event name the page receives from triggerEvent.
     */
    enum VideoEvent {
        ON_ENDED("ended"),
        ON_ERROR("error"),
        ON_LOADED("loaded"),
        ON_PAUSE("pause"),
        ON_PLAY("play"),
        ON_PROGRESS("progress"),
        ON_TIMEUPDATE("timeupdate"),
        ON_BACK("back"),
        ON_NEXT("next"),
        ON_PREV("prev"),
        ON_SEEK_END("seekEnd"),
        ON_CONTROL_VISIBLE("controlvisible");

        private String eventName;

        VideoEvent(String eventName) {
            this.eventName = eventName;
        }
    }
}

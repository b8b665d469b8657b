/*
 * Handles image recognition directives and relays them, along with data pushed in by other code,
 * to registered listeners. handleDirective records each directive's dialog request id, then
 * dispatches by name: UploadScreenShot is split further by its flash status, RenderInfoList and
 * Splash go to their own callbacks, and anything else is rejected. sendStartUploadScreenShotEvent
 * reuses the recorded id so the outgoing event carries the same dialog id. Listeners sit in a
 * copy-on-write list that every fire and send method shares and release empties.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition;

import com.baidu.duer.commons.dcs.module.imagerecognition.message.RenderInfoListPayload;
import com.baidu.duer.commons.dcs.module.imagerecognition.message.UploadScreenShotPayload;
import com.baidu.duer.commons.dcs.module.imagerecognition.model.ImageRecognitionData;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IMAGE RECOGNITION directive handler
 */

public final class ImageRecognitionDeviceModule extends BaseDeviceModule {

    private static final String TAG = "ImageRecognition";

    public static final String TYPE_CAR = "CAR";
    public static final String TYPE_FACE = "FACE";
    public static final String TYPE_FLOWER = "FLOWER";
    public static final String TYPE_LOGO = "LOGO";
    /**
     * Last dialog request id seen on a directive header; it stays null until such a directive
     * arrives and is then kept until the next one replaces it.
     */
    private String mActiveDialogRequestId = null;

    private final List<IImageRecognitionListener> listeners = new CopyOnWriteArrayList<>();

    public ImageRecognitionDeviceModule(IMessageSender messageSender) {
        super(ImageRecognitionConstants.NAMESPACE, messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String name = directive.getName();
        // Recorded before the name check, so even a directive that ends in the unsupported
        // exception updates the active id; headers of other types leave the previous id in place.
        if (directive.header instanceof DialogRequestIdHeader) {
            mActiveDialogRequestId = ((DialogRequestIdHeader) directive.header).getDialogRequestId();
        }
        if (name.equals(ImageRecognitionConstants.Directives.UPLOAD_SCREEN_SHOT)) {
            // A payload of any other type makes this branch do nothing, with no callback and no
            // exception.
            if (directive.payload instanceof UploadScreenShotPayload) {
                // A null flash status makes the string switch below throw NullPointerException.
                String flashStatus = ((UploadScreenShotPayload) directive.payload).getFlashStatus();
                // switching the flash is treated as a splash; anything else uploads the screen shot
                switch (flashStatus) {
                    case "turnon":
                    case "turnoff":
                        fireOnSplash(directive);
                        break;
                    // The explicit on and off cases fall into default, so they behave like any
                    // unlisted status; for example, status on calls onUploadScreenShot.
                    case "off":
                    case "on":
                    default:
                        fireOnUploadScreenShot(directive);
                        break;
                }
            }
        } else if (name.equals(ImageRecognitionConstants.Directives.RENDER_INFO_LIST)) {
            fireOnRenderInfoList(directive);
        } else if (name.equals(ImageRecognitionConstants.Directives.SPLASH)) {
            fireOnSplash(directive);
        } else {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "ImageRecognition cannot handle the directive");
        }

    }

    /**
     * add listener
     *
     * @param listener
     */
    public void addImageRecognitionListener(IImageRecognitionListener listener) {
        listeners.add(listener);
    }

    /**
     * remove listener
     *
     * @param listener
     */
    public void removeImageRecognitionListener(IImageRecognitionListener listener) {
        listeners.remove(listener);
    }

    /**
     * handleDirective never calls this; callers push recognition data here and it is delivered to
     * each listener in registration order.
     */
    public void receiveImageRecognitionData(ImageRecognitionData data) {
        for (IImageRecognitionListener listener : listeners) {
            listener.onReceiveImageRecognitionData(data);
        }
    }

    /**
     * Package-private, unlike the other fire methods, so only code in this package can trigger the
     * upload callback directly.
     */
    void fireOnUploadScreenShot(Directive directive) {
        for (IImageRecognitionListener listener : listeners) {
            listener.onUploadScreenShot(directive);
        }
    }

    public void fireOnRenderInfoList(Directive directive) {
        for (IImageRecognitionListener listener : listeners) {
            listener.onRenderInfoList(directive);
        }

    }

    public void fireOnSplash(Directive directive) {
        for (IImageRecognitionListener listener : listeners) {
            listener.onSplash(directive);
        }

    }

    /**
     * sendImg and sendImgData only fan the string out to listeners; this module sends nothing to
     * the server with it.
     */
    public void sendImg(String base64) {
        for (IImageRecognitionListener listener : listeners) {
            listener.sendImg(base64);
        }
    }

    public void sendImgData(String data) {
        for (IImageRecognitionListener listener : listeners) {
            listener.sendImgData(data);
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }

    /**
     * send start upload screen short event
     *
     * @param payload  UploadScreenShotPayload
     * @param callBack callback called when the message is sent
     */
    public void sendStartUploadScreenShotEvent(Payload payload, IResponseListener callBack) {
        // Uses the stored dialog request id, which is null if no directive has carried one yet;
        // the header's message id is passed to the sender together with the event.
        DialogRequestIdHeader header = new DialogRequestIdHeader(ImageRecognitionConstants.NAMESPACE,
                ImageRecognitionConstants.Events.START_UPLOAD_SCREEN_SHOT, mActiveDialogRequestId);
        Event event = new Event(header, payload);
        messageSender.sendEvent(header.getMessageId(), event, callBack);
    }

    public String getActiveDialogRequestId() {
        return mActiveDialogRequestId;
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> hashMap = new HashMap<>();
        // Only these two directive names are mapped to payload classes.
        hashMap.put(getNameSpace() + ImageRecognitionConstants.Directives.UPLOAD_SCREEN_SHOT,
                UploadScreenShotPayload.class);
        hashMap.put(getNameSpace() + ImageRecognitionConstants.Directives.RENDER_INFO_LIST,
                RenderInfoListPayload.class);
        return hashMap;
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    /**
     * Callbacks run synchronously on the thread that calls handleDirective or the public fire and
     * send methods, and a listener that throws stops delivery to the ones after it.
     */
    public interface IImageRecognitionListener {

        void onReceiveImageRecognitionData(ImageRecognitionData data);

        /**
         * call when UploadScreenShot directive came
         *
         * @param directive
         */
        void onUploadScreenShot(Directive directive);

        /**
         * call when RenderInfoList directive came
         *
         * @param directive
         */
        void onRenderInfoList(Directive directive);

        /**
         * call when Splash directive came
         *
         * @param directive
         */
        void onSplash(Directive directive);

        void sendImg(String base64);

        void sendImgData(String data);

    }

}

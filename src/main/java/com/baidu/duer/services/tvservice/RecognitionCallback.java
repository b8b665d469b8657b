/*
 * Fans speech recognition events out to three kinds of receivers: a list of weakly held
 * RecognitionService callbacks, one strongly held separate callback, and one local
 * RecognitionListener. Each event method walks the weak list from the end, pruning entries whose
 * referent has been collected and calling the rest, then calls the separate callback and finally
 * the listener when they are set. A RemoteException is caught per receiver, so one failing client
 * does not stop delivery to the others. Results go either to all receivers as a single string or,
 * through the separate variants, only to the separate callback as a one-element string list.
 */
package com.baidu.duer.services.tvservice;

import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.baidu.duer.dcs.util.message.Directive;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecognitionCallback {
    /**
     * Weak references let clients be garbage collected without unregistering; dead entries are
     * removed lazily during event dispatch.
     */
    private final List<WeakReference<RecognitionService.Callback>> mCallbacks;
    /**
     * Held strongly, and cleared only by setSeparateCallback(null) or release.
     */
    private RecognitionService.Callback mSeparateCallback;
    private RecognitionListener mRecognitionListener;

    public RecognitionCallback() {
        mCallbacks = new ArrayList<>();
        mSeparateCallback = null;
        mRecognitionListener = null;
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        mRecognitionListener = recognitionListener;
    }

    public void setSeparateCallback(RecognitionService.Callback callback) {
        mSeparateCallback = callback;
    }

    /**
     * Adding a callback that is already present does nothing, comparing by identity, so a client
     * is notified once per event.
     */
    public void addCallback(RecognitionService.Callback recognitionCallback) {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref =
                    mCallbacks.get(i);
            if (ref != null && ref.get() == recognitionCallback) {
                return;
            }
        }

        mCallbacks.add(new WeakReference<>(recognitionCallback));
    }

    /**
     * Also drops null references; walking backward means a removal does not shift entries that
     * have not yet been visited.
     */
    public void removeCallback(RecognitionService.Callback recognitionCallback) {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref =
                    mCallbacks.get(i);
            if (ref == null || ref.get() == recognitionCallback) {
                mCallbacks.remove(ref);
            }
        }
    }

    /**
     * Clears each weak reference before dropping it and removes the separate callback; the local
     * listener is left in place.
     */
    public void release() {
        setSeparateCallback(null);
        for (Iterator<WeakReference<RecognitionService.Callback>> iterator = mCallbacks.iterator();
                iterator.hasNext(); ) {
            WeakReference<RecognitionService.Callback> ref =
                    iterator.next();
            if (ref != null) {
                ref.clear();
            }
            iterator.remove();
        }
    }

    /**
     * Counting down from the last index lets remove(i) prune a collected callback without skipping
     * the next entry.
     */
    public void readyForSpeech() {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                // The params Bundle passed to every receiver of this event is null.
                callback.readyForSpeech(null);
            } catch (RemoteException ignored) {

            }
        }
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.readyForSpeech(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onReadyForSpeech(null);
        }
    }

    public void beginningOfSpeech() {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.beginningOfSpeech();
            } catch (RemoteException ignored) {

            }
        }
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.beginningOfSpeech();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onBeginningOfSpeech();
        }
    }

    public void endOfSpeech() {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.endOfSpeech();
            } catch (RemoteException ignored) {

            }
        }
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.endOfSpeech();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onEndOfSpeech();
        }
    }

    public void bufferReceived(byte[] bytes) {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.bufferReceived(bytes);
            } catch (RemoteException ignored) {

            }
        }
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.bufferReceived(bytes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onBufferReceived(bytes);
        }
    }

    /**
     * Only the separate callback receives error codes; the weakly held callbacks and the local
     * listener get no error event.
     */
    public void error(int i) {
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.error(i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void rmsChanged(float v) {
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.rmsChanged(v);
            } catch (RemoteException ignored) {

            }
        }
        if (mSeparateCallback != null) {
            try {
                mSeparateCallback.rmsChanged(v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onRmsChanged(v);
        }
    }

    /**
     * Uses the directive's JSON form when present and otherwise its toString; a null directive
     * sends nothing.
     */
    public void results(Directive directive) {
        if (directive == null) {
            return;
        }
        final String text;
        if (directive.jsonObjectDirective != null) {
            text = directive.jsonObjectDirective.toString();
        } else {
            text = directive.toString();
        }
        results(text);
    }

    /**
     * The text is stored as a single String under RESULTS_RECOGNITION, not as a string list, and
     * the separate callback is not called here.
     */
    public void results(String text) {
        Bundle bundle = new Bundle();
        bundle.putString(SpeechRecognizer.RESULTS_RECOGNITION, text);
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.results(bundle);
            } catch (RemoteException ignored) {

            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onResults(bundle);
        }
    }

    /**
     * With no separate callback set, this falls back to broadcasting the directive through
     * results(Directive) and ignores text. With one set, only the separate callback receives text
     * wrapped in a one-element list, so "hello" becomes ["hello"].
     */
    public void separateResults(Directive directive, String text) {
        if (mSeparateCallback == null) {
            results(directive);
            return;
        }
        ArrayList<String> res = new ArrayList<>();
        res.add(text);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, res);
        try {
            mSeparateCallback.results(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as results(Directive), delivered as partial results.
     */
    public void partialResults(Directive directive) {
        if (directive == null) {
            return;
        }
        final String text;
        if (directive.jsonObjectDirective != null) {
            text = directive.jsonObjectDirective.toString();
        } else {
            text = directive.toString();
        }
        partialResults(text);
    }

    public void partialResults(String text) {
        Bundle bundle = new Bundle();
        bundle.putString(SpeechRecognizer.RESULTS_RECOGNITION, text);
        for (int i = mCallbacks.size() - 1; i >= 0; --i) {
            WeakReference<RecognitionService.Callback> ref = mCallbacks.get(i);
            RecognitionService.Callback callback = ref == null ? null : ref.get();
            if (callback == null) {
                mCallbacks.remove(i);
                continue;
            }
            try {
                callback.partialResults(bundle);
            } catch (RemoteException ignored) {

            }
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onPartialResults(bundle);
        }
    }

    /**
     * Mirrors separateResults for partial results, with the same fallback when no separate
     * callback is set.
     */
    public void separatePartialResults(Directive directive, String text) {
        if (mSeparateCallback == null) {
            partialResults(directive);
            return;
        }
        ArrayList<String> res = new ArrayList<>();
        res.add(text);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, res);
        try {
            mSeparateCallback.partialResults(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

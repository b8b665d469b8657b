// Stand-in for the vendor voice SDK: the media player of the audio player module, with its listeners.
package com.baidu.duer.dcs.api.player;

public interface IMediaPlayer {
    enum ErrorType {
        MEDIA_ERROR_UNKNOWN
    }

    interface IMediaPlayerListener {
        void onInit();

        void onPrepared();

        void onRelease();

        void onPlaying();

        void onPaused();

        void onStopped();

        void onCompletion();

        void onError(String audioId, ErrorType type);
    }

    abstract class SimpleMediaPlayerListener implements IMediaPlayerListener {
        @Override
        public void onInit() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(String audioId, ErrorType type) {
        }
    }
}

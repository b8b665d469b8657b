// Stand-in for the vendor voice SDK: the audio recorder that records nothing (the box takes text and directives only).
package com.baidu.duer.dcs.api.recorder;

public class NullAudioRecordImpl {
}

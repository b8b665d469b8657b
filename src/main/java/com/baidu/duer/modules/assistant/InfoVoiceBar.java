/*
 * Holds what the voice bar displays: a title, a token and a list of hint items, built from a hint
 * payload by create.
 */
package com.baidu.duer.modules.assistant;

import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音bar信息
 */

public class InfoVoiceBar implements Serializable {

    public static final int TYPE_QUERY = 1;
    public static final int TYPE_IMG = 2;

    public String title;
    public String token;
    public List<InfoHintItem> hintItems = new ArrayList<InfoHintItem>();


    public static class InfoHintItem {
        public int type;
        public String hint;
        public int isOperation;
    }


    public InfoVoiceBar() {
        super();
    }

    /**
     * Returns null for a null payload. The token is copied, the title is a fixed prompt, and each
     * cue word becomes a TYPE_QUERY item in the original order. Null cue words give an empty list,
     * and isOperation is left at 0.
     */
    public static InfoVoiceBar create(RenderHintPayload hintPayload) {
        if (hintPayload == null) {
            return null;
        }

        InfoVoiceBar infoVoiceBar = new InfoVoiceBar();
        infoVoiceBar.token = hintPayload.token;
        infoVoiceBar.title = "试试说：";
        if (hintPayload.cueWords != null) {
            for (String s : hintPayload.cueWords) {
                InfoHintItem item = new InfoHintItem();
                item.type = InfoVoiceBar.TYPE_QUERY;
                item.hint = s;
                infoVoiceBar.hintItems.add(item);
            }
        }

        return infoVoiceBar;
    }
}

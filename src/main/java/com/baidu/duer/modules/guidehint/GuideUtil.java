package com.baidu.duer.modules.guidehint;

import android.content.Context;
import android.graphics.Paint;

import com.baidu.duer.commons.dcs.module.guidehint.GuideResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the guide page's resources into the lines of GuideScrollView. The resources are ordered by
 * priority and each query becomes one entry (a resource without queries one empty entry); the
 * view scrolls through the entries one at a time.
 */
public class GuideUtil {
    /** Slots of the view: 0 above the highlight, 1 the highlight, 2 to 5 below it. */
    private static final GuideText.Priority[] SLOT_PRIORITIES = {
            GuideText.Priority.PAINT_LEVEL3,
            GuideText.Priority.PAINT_LEVEL1,
            GuideText.Priority.PAINT_LEVEL_GRADUAL_BIGEST,
            GuideText.Priority.PAINT_LEVEL2,
            GuideText.Priority.PAINT_LEVEL_GRADUAL_BIGGER,
            GuideText.Priority.PAINT_LEVEL3};

    private final Paint paintLevel1;
    private final Paint paintLevel2;
    private final Paint paintTag;
    private final List<GuideResource> entries = new ArrayList<>();

    private GuideUtil(Builder builder) {
        paintLevel1 = builder.paintLevel1;
        paintLevel2 = builder.paintLevel2;
        paintTag = builder.paintTag;
    }

    public void setGuideInfos(List<GuideResource> guideResources) {
        entries.clear();
        if (guideResources == null) {
            return;
        }
        List<GuideResource> sorted = new ArrayList<>(guideResources);
        Collections.sort(sorted);
        for (GuideResource resource : sorted) {
            List<String> querys = resource.getQuerys();
            if (querys == null || querys.isEmpty()) {
                entries.add(new GuideResource(resource.getPriority(), resource.getTitle(), Collections.singletonList("")));
                continue;
            }
            for (String query : querys) {
                entries.add(new GuideResource(resource.getPriority(), resource.getTitle(), Collections.singletonList(query)));
            }
        }
    }

    /**
     * One entry per query, in the order shown.
     */
    public List<GuideResource> getGuideResources() {
        return entries;
    }

    /**
     * The six slots while entry index is highlighted: slot i shows entry index - 1 + i, or null
     * where there is none.
     */
    public GuideText[] getGuideTexts(int index) {
        GuideText[] texts = new GuideText[SLOT_PRIORITIES.length];
        for (int slot = 0; slot < texts.length; slot++) {
            int entry = index - 1 + slot;
            if (entry < 0 || entry >= entries.size()) {
                continue;
            }
            GuideResource resource = entries.get(entry);
            GuideText text = new GuideText();
            text.queryText = resource.getQuerys().get(0);
            text.tagText = resource.getTitle();
            text.priority = SLOT_PRIORITIES[slot];
            text.queryWidth = (slot == 1 ? paintLevel1 : paintLevel2).measureText(text.queryText);
            text.tagWidth = text.tagText == null ? 0 : paintTag.measureText(text.tagText);
            texts[slot] = text;
        }
        return texts;
    }

    public static class Builder {
        private Context context;
        private Paint paintLevel1;
        private Paint paintLevel2;
        private Paint paintTag;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPaintLevel1(Paint paint) {
            this.paintLevel1 = paint;
            return this;
        }

        public Builder setPaintLevel2(Paint paint) {
            this.paintLevel2 = paint;
            return this;
        }

        public Builder setPaintTag(Paint paint) {
            this.paintTag = paint;
            return this;
        }

        public GuideUtil build() {
            return new GuideUtil(this);
        }
    }
}

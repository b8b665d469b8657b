package com.baidu.duer.modules.guidehint;

/**
 * One line of GuideScrollView: a query the user can say, the tag (its group's title) drawn beside
 * it, their measured widths, and how the line is painted in its slot.
 */
public class GuideText {
    /**
     * Paint of a slot as the list scrolls one line up: LEVEL1 is the highlighted line (fading and
     * shrinking away), GRADUAL_BIGEST the next line (growing into the highlight), GRADUAL_BIGGER
     * the line fading in after it, LEVEL2 and LEVEL3 the steady dim lines.
     */
    public enum Priority {
        PAINT_LEVEL1, PAINT_LEVEL2, PAINT_LEVEL3, PAINT_LEVEL_GRADUAL_BIGEST, PAINT_LEVEL_GRADUAL_BIGGER
    }

    public String queryText;
    public String tagText;
    public float queryWidth;
    public float tagWidth;
    public Priority priority;

    @Override
    public String toString() {
        return "GuideText{queryText=" + queryText + ", tagText=" + tagText + ", priority=" + priority + "}";
    }
}

package com.baidu.duer.commons.dcs.module.screen.message;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Payload of the screen RenderCard directive. The fields carry the JSON keys of the card: a
 * standard card has title, content and image, a list card a list of items, an image-list card a
 * list of images.
 */
public class RenderCardPayload extends Payload {
    public Type type;
    public String title;
    public String content;
    public ImageStructure image;
    public List<ImageStructure> imageList;
    public List<ListItem> list;

    public RenderCardPayload() {
    }

    /**
     * A card built on the device: the description is its text, and a non-empty card content
     * follows it on a line of its own.
     */
    public RenderCardPayload(String title, String description, String cardContent) {
        this.title = title;
        this.content = TextUtils.isEmpty(cardContent) ? description
                : TextUtils.isEmpty(description) ? cardContent : description + "\n" + cardContent;
    }

    public enum Type {
        StandardCard,
        TextCard,
        ListCard,
        ImageListCard
    }

    public static class ImageStructure {
        public String src;
    }

    public static class ListItem {
        public String title;
        public String content;
        public ImageStructure image;
    }
}

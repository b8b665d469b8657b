/*
 * Models the face attribute payload as public fields: a result count, a list of per-face items,
 * and each face's bounding box.
 */
package com.baidu.duer.commons.dcs.module.facerecognition;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * face attribute payload
 */

public final class RenderFaceAttributePayload extends Payload implements Serializable {
    public long resultNum;
    public List<RenderFaceAttributeItem> resultData;

    /**
     * The nested types implement Serializable because Java serialization of the payload walks into
     * the list elements and their location field.
     */
    public static final class RenderFaceAttributeItem implements Serializable {
        public String gender;
        public LocationPos location;
        public long age;
        public long expression;
        public long faceProbability;
        public long userId;
        public long glasses;
        public long glassesProbability;
        public long raceProbability;
    }

    public static final class LocationPos implements Serializable {
        public long left;
        public long width;
        public long top;
        public long height;
    }
}

/*
 * Carries a composite directive's results as a list of generic payloads, starting empty so it is
 * never null unless reassigned.
 */
package com.baidu.duer.commons.dcs.module.compositerender.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * composite render payload
 */

public class CompositeRenderPayload extends Payload implements Serializable {
    public List<Payload> results = new ArrayList<>();
}

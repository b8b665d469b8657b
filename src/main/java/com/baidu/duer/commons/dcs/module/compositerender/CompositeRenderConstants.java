/*
 * Holds the directive name and namespace strings that the composite render module matches and
 * registers.
 */
package com.baidu.duer.commons.dcs.module.compositerender;

/**
 * composite render module constants
 */

public final class CompositeRenderConstants {
    public static final String NAME = "RenderCompositeExtendedCards";
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.composite_results";
}

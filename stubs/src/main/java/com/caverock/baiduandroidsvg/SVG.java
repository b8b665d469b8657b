/*
 * Stand-in for the vendor's SVG library (com.caverock.baiduandroidsvg), a copy of AndroidSVG under its
 * own package that no registry serves. It hands on to the served com.caverock.androidsvg: an SVG is
 * parsed from a stream (as the swan image loader's SVG decoder does) and drawn into a Picture.
 */
package com.caverock.baiduandroidsvg;

import android.graphics.Picture;

import java.io.IOException;
import java.io.InputStream;

public class SVG {
    private final com.caverock.androidsvg.SVG mSvg;

    private SVG(com.caverock.androidsvg.SVG svg) {
        mSvg = svg;
    }

    public static SVG getFromInputStream(InputStream in) throws IOException {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(in));
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new IOException("bad svg", e);
        }
    }

    public Picture renderToPicture() {
        return mSvg.renderToPicture();
    }
}

/*
 * Stand-in for the Mstar TV API's aspect-ratio names, passed by ordinal to TvPictureManager.
 */
package com.mstar.android.tvapi.common.vo;

public enum EnumVideoArcType {
    E_16x9
}

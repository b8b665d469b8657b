/*
 * Stand-in for Yoga's YogaValue (part of the pure-Java flexbox in YogaNode, written for this
 * project since the served Yoga artifact has only Android native code): a style length, its value
 * and unit. An unset length reads as value NaN.
 */
package com.facebook.yoga;

public class YogaValue {
  static final YogaValue UNDEFINED = new YogaValue(YogaConstants.UNDEFINED, YogaUnit.UNDEFINED);
  static final YogaValue AUTO = new YogaValue(YogaConstants.UNDEFINED, YogaUnit.AUTO);
  static final YogaValue ZERO = new YogaValue(0, YogaUnit.POINT);

  public final float value;
  public final YogaUnit unit;

  public YogaValue(float value, YogaUnit unit) {
    this.value = value;
    this.unit = unit;
  }

  /** A length in points or percent; NaN makes it undefined. */
  static YogaValue of(float value, YogaUnit unit) {
    return YogaConstants.isUndefined(value) ? UNDEFINED : new YogaValue(value, unit);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof YogaValue && ((YogaValue) other).unit == unit
            && Float.compare(((YogaValue) other).value, value) == 0;
  }

  @Override
  public int hashCode() {
    return Float.floatToIntBits(value) * 31 + unit.ordinal();
  }
}

/*
 * Puts an ObjectAnimator, created in the constructor and reached through unwrap, behind script
 * calls that set its duration, delay, easing, one float property and a target found by object id,
 * then start or cancel it.
 */
package com.baidu.atomlibrary.wrapper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.animation.Interpolator;

import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;

/**
 * Wrapper for ObjectAnimation
 *
 */
public class ObjectAnimationWrapper extends Wrapper {

    private static final String TAG = "ObjectAnimationWrapper";

    public ObjectAnimationWrapper() {
        super();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        wrap(objectAnimator);
    }

    public void start() {
        unwrap().start();
    }

    public void cancel() {
        unwrap().cancel();
    }

    /**
     * Long.decode reads decimal, hex with 0x or #, or octal with a leading 0, so "300" gives 300
     * ms but "010" gives 8. Text that is not a number throws NumberFormatException.
     */
    public void duration(String duration) {
        unwrap().setDuration(Long.decode(duration));
    }

    public void delay(String delay) {
        unwrap().setStartDelay(Long.decode(delay));
    }

    /**
     * When the parser returns null, the current interpolator is kept.
     */
    public void timingFunction(String timingFunction) {
        Interpolator animation = ParserUtils.attrValueToInterpolator(timingFunction);
        if (animation != null) {
            unwrap().setInterpolator(animation);
        }
    }

    @Override
    public ObjectAnimator unwrap() {
        return (ObjectAnimator) super.unwrap();
    }

    /**
     * With a single value, ObjectAnimator reads the start value from the target's property getter
     * when it starts.
     */
    public void attribute(String property, String propertyValue) {
        unwrap().setPropertyName(property);

        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(property, Float.parseFloat(propertyValue));
        unwrap().setValues(holder);
    }

    public void attribute(String property, String fromValue, String toValue) {
        unwrap().setPropertyName(property);
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(property, Float.parseFloat(fromValue), Float.parseFloat(toValue));
        unwrap().setValues(holder);
    }

    /**
     * An unknown id is logged and leaves the earlier target in place.
     */
    public void target(int viewId) {
        Wrapper wrapper = (Wrapper) getObject(viewId);
        if (wrapper == null) {
            LogUtils.e(TAG, "Object id " + viewId + " is not exist::from ObjectAnimationWrapper");
            return;
        }
        unwrap().setTarget(wrapper.unwrap());
    }
}

/*
 * Wraps an Android ValueAnimator so that string settings from the script side set its timing,
 * easing and repeats, and animate style values on a target wrapper. Each attribute call parses a
 * from/to pair into holders. Values with a recognised unit suffix are interpolated as
 * integer-plus-unit Property objects. Other values fall back to plain floats. The full holder list
 * is set on the animator, together with an update listener that writes every animated value to the
 * target through its setStyle method. start needs at least one attribute and a target, then relays
 * the lifecycle callbacks as start, complete, cancel and repeat events; onDestroy cancels and
 * detaches listeners.
 */
package com.baidu.atomlibrary.wrapper;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;

import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;

import java.util.ArrayList;

/**
 * Animates style properties of a target wrapper and fires
 * start, cancel, complete and repeat events.
 */
public class ValueAnimationWrapper extends NodeWrapper {

    private static final String TAG = "ValueAnimationWrapper";

    /**
     * Holders build up across attribute calls and are not cleared here, so the whole list is
     * passed to the animator again on each call.
     */
    private ArrayList<PropertyValuesHolder> propertyValuesHolders = new ArrayList<>();

    private static final String ANIM_START_EVENT_TYPE = "start";
    private static final String ANIM_CANCEL_EVENT_TYPE = "cancel";
    private static final String ANIM_COMPLETE_EVENT_TYPE = "complete";
    private static final String ANIM_REPEAT_EVENT_TYPE = "repeat";

    Context mContext;

    /**
     * The wrapped object is always a fresh WrapperValueAnimator, which is what lets unwrap() cast
     * safely for the life of this wrapper.
     */
    public ValueAnimationWrapper(Context context) {
        wrap(new WrapperValueAnimator());
        this.mContext = context;
    }

    public void start() {
        if (propertyValuesHolders.size() == 0) {
            LogUtils.e("You can not start an Animation with no attribute.");
            return;
        }
        if (unwrap().getTarget() == null) {
            LogUtils.e("You can not start an Animation with no target.");
            return;
        }
        // Clearing lifecycle listeners first means a repeated start still leaves one listener, so
        // each event fires once; update listeners are a separate list and stay in place.
        unwrap().removeAllListeners();
        unwrap().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                triggerEvent(ANIM_START_EVENT_TYPE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                triggerEvent(ANIM_COMPLETE_EVENT_TYPE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                triggerEvent(ANIM_CANCEL_EVENT_TYPE, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                triggerEvent(ANIM_REPEAT_EVENT_TYPE, null);
            }
        });
        unwrap().start();
    }

    public void cancel() {
        unwrap().cancel();
    }

    public void pause() {
        // Animator.pause and resume exist only from API 19, so older devices just log.
        if (Build.VERSION.SDK_INT >= 19) {
            unwrap().pause();
        } else {
            LogUtils.e("Anim pause is Supported after API 19, Current is API " + Build.VERSION.SDK_INT);
        }
    }

    public void resume() {
        if (Build.VERSION.SDK_INT >= 19) {
            unwrap().resume();
        } else {
            LogUtils.e("Anim resume is Supported after API 19, Current is API " + Build.VERSION.SDK_INT);
        }
    }

    public void duration(String duration) {
        // Long.decode also accepts hex and octal forms: "300" gives 300 ms, but "0300" is read as
        // octal 192; a non-numeric string throws NumberFormatException to the caller.
        unwrap().setDuration(Long.decode(duration));
    }

    public void delay(String delay) {
        unwrap().setStartDelay(Long.decode(delay));
    }

    public void timingFunction(String timingFunction) {
        // An unrecognised timing function gives null and keeps the interpolator already set.
        Interpolator interpolator = ParserUtils.attrValueToInterpolator(timingFunction);
        if (interpolator != null) {
            unwrap().setInterpolator(interpolator);
        }
    }

    public void repeatCount(String repeatCount) {
        // "infinite" maps to ValueAnimator.INFINITE; any other text must parse as an int, or
        // NumberFormatException is thrown.
        if ("infinite".equals(repeatCount))
            unwrap().setRepeatCount(ValueAnimator.INFINITE);
        else {
            unwrap().setRepeatCount(Integer.parseInt(repeatCount));
        }
    }

    public void repeatMode(String repeatMode) {
        int mode;
        // Any value other than "reverse", unknown strings included, ends up as RESTART.
        switch (repeatMode) {
            case "reverse":
                mode = ValueAnimator.REVERSE;
                break;
            case "restart":
            default:
                mode = ValueAnimator.RESTART;
        }
        unwrap().setRepeatMode(mode);
    }

    @Override
    public WrapperValueAnimator unwrap() {
        return (WrapperValueAnimator) super.unwrap();
    }

    public void attribute(String property, String fromAttr, String toAttr) {
        Property fromPro = null, toPro = null;
        // A parse failure on either side is only printed and leaves that side null, which sends
        // control to the float path below.
        try {
            fromPro = convertToProperty(fromAttr);
        } catch (AttributeValueException | NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            toPro = convertToProperty(toAttr);
        } catch (AttributeValueException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Both sides must carry a recognised unit, for example "10dp" to "50%"; units may differ,
        // and the evaluator keeps the start unit.
        if (fromPro != null && toPro != null) {
            PropertyValuesHolder holder = PropertyValuesHolder.ofObject(property, new PropertyEvaluator(), fromPro, toPro);
            propertyValuesHolders.add(holder);
        } else {
            // Unitless pairs such as "0" to "1" become a float holder from 0f to 1f; a pair like
            // "10dp" to "1" fails in parseFloat and only logs, so no holder is added.
            try {
                PropertyValuesHolder holder =
                        PropertyValuesHolder.ofFloat(property, Float.parseFloat(fromAttr), Float.parseFloat(toAttr));
                propertyValuesHolders.add(holder);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "UnSupport animator attribute value : " + fromAttr + " " + toAttr);
                LogUtils.e(TAG, e);
            }
        }

        if (propertyValuesHolders != null && propertyValuesHolders.size() > 0) {
            // toArray copies the whole list into a correctly sized new array when it holds more
            // than one holder, so every attribute added so far is passed each time.
            unwrap().setValues(propertyValuesHolders.toArray(new PropertyValuesHolder[1]));
            unwrap().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!(unwrap().getTarget() == null)) {
                        for (PropertyValuesHolder holder : animation.getValues()) {
                            try {
                                // Each holder's current value is looked up by its property name,
                                // so holders with distinct names map one-to-one to style
                                // properties.
                                Object value = animation.getAnimatedValue(holder.getPropertyName());
                                // A Property is sent as value plus unit, for example 40 and "px"
                                // give "40px"; a float is sent through toString, for example
                                // "0.5".
                                if (value instanceof Property) {
                                    getRuntime().getMethodInvoker().
                                            invokeJavaMethod(unwrap().getTarget(), "setStyle", holder.getPropertyName(),
                                                    ((Property) value).value + ((Property) value).unit);
                                } else {
                                    getRuntime().getMethodInvoker().invokeJavaMethod(unwrap().getTarget(), "setStyle",
                                            holder.getPropertyName(), value.toString());
                                }
                                // Only ViewWrapper targets are invalidated, after each property is
                                // written, so the view redraws with the new style.
                                if (unwrap().getTarget() instanceof ViewWrapper) {
                                    ((ViewWrapper) unwrap().getTarget()).invalidate();
                                }

                            } catch (Exception e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                    } else {
                        LogUtils.e("Animation in AnimationSet run with no Target.");
                    }
                }
            });
        }

    }

    boolean hasAttribute() {
        return propertyValuesHolders.size() > 0;
    }

    /**
     * The id is resolved through the runtime object registry; an unknown id only logs and leaves
     * the previous target.
     */
    public void target(int targetId) {
        Wrapper wrapper = (Wrapper) getObject(targetId);
        if (wrapper != null) {
            setTarget(wrapper);
        } else {
            LogUtils.e(TAG, "Object id " + targetId + " is not exist::from ValueAnimationWrapper");
        }
    }

    public void setTarget(Wrapper target) {
        unwrap().setTarget(target);
    }

    /**
     * dp, rpx and px are all converted through attrValueToSize with the screen density and get
     * unit "px"; sp and % keep their raw integer; any other suffix returns null. For example,
     * "50%" gives value 50 with unit "%", while "12.5sp" throws NumberFormatException.
     */
    private Property convertToProperty(String value) throws AttributeValueException {
        Property pro = null;
        if (value.endsWith("dp") || value.endsWith("rpx")) {
            pro = new Property();
            pro.unit = "px";
            pro.value = ParserUtils.attrValueToSize(getDensity(), value);

        } else if (value.endsWith("px")) {
            pro = new Property();
            pro.unit = "px";
            pro.value = ParserUtils.attrValueToSize(getDensity(), value);
        } else if (value.endsWith("sp")) {
            pro = new Property();
            pro.unit = "sp";
            pro.value = Integer.valueOf(value.substring(0, value.length() - 2));
        } else if (value.endsWith("%")) {
            pro = new Property();
            pro.unit = "%";
            pro.value = Integer.parseInt(value.substring(0, value.length() - 1));
        }
        return pro;
    }

    @Override
    public void onDestroy() {
        // Cancel runs before listeners are removed, so the cancel and end callbacks can still fire
        // as events.
        if (unwrap() != null) {
            unwrap().cancel();
            unwrap().removeAllUpdateListeners();
            unwrap().removeAllListeners();
        }
        super.onDestroy();
    }

    /**
     * The subclass keeps its own copy of the target so that getTarget can return what was set.
     */
    public class WrapperValueAnimator extends ValueAnimator {

        Object target;

        @Override
        public void setTarget(Object target) {
            this.target = target;
            super.setTarget(target);
        }

        public Object getTarget() {
            return target;
        }
    }

    /**
     * value is an int, so converted sizes and interpolated steps lose any fractional part.
     */
    private class Property {
        String unit;
        int value;
    }

    private class PropertyEvaluator implements TypeEvaluator<Property> {

        @Override
        public Property evaluate(float fraction, Property startValue, Property endValue) {
            Property result = new Property();
            // With start 0, end 100 and fraction 0.333, the result is 33.3, which the cast
            // truncates to 33.
            result.value = (int) (startValue.value + (fraction * (endValue.value - startValue.value)));
            result.unit = startValue.unit;
            return result;
        }
    }
}

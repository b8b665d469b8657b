/*
 * Maps the names JS uses to wrapper factories and turns calls from JS into reflective calls on
 * Java methods picked by name. Each registry holds its own name-to-holder map, filled bundle by
 * bundle. The per-class method table is static, so every registry shares it. Each name maps to a
 * list of overloads, keyed by the AtomMethod value or else the Java name. invoke tries those
 * overloads in two passes, strict and then loose, and calls the first one whose leading parameters
 * all convert from the given arguments.
 */
package com.baidu.atomlibrary.boost;

import android.content.Context;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.processor.MethodInvoker;
import com.baidu.atomlibrary.wrapper.Wrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The wrappers JS can create, by name (the main bundle and the hosts' extra ones), and the calls of
 * their methods by name: a command's method, or a style name through MethodInvoker's table.
 */
public class AtomJavaWrapperRegistry {
    private final HashMap<String, WrapperHolder> mHolders = new HashMap<>();
    /**
     * Shared by every registry and guarded by locking on itself in methods(); a class's entry is
     * built once and is never removed.
     */
    private static final HashMap<Class<?>, HashMap<String, List<Method>>> sMethods = new HashMap<>();

    public AtomJavaWrapperRegistry(AtomWrapperBundle mainBundle) {
        // The main bundle goes in first, so a bundle added later with a tag of the same name takes
        // that tag over.
        addExtraWrapperBundle(mainBundle);
    }

    /** The bundle's entries replace those of the same name. */
    public void addExtraWrapperBundle(AtomWrapperBundle bundle) {
        if (bundle != null && bundle.getWrapperMap() != null) {
            // A bundle whose map is null adds nothing.
            mHolders.putAll(bundle.getWrapperMap());
        }
    }

    /** A new wrapper of that name, null when there is none. */
    public Wrapper getWrapper(String name, Context context) {
        WrapperHolder holder = name == null ? null : mHolders.get(name);
        if (holder == null) {
            return null;
        }
        Wrapper wrapper = holder.create(context);
        // A name set by the factory is kept; only an unnamed wrapper gets the name it was asked
        // for.
        if (wrapper != null && wrapper.getName() == null) {
            wrapper.setName(name);
        }
        return wrapper;
    }

    /** {wrapper name: [its public method names]} for the JS side. */
    public JSONObject getWrapperMethodsJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, WrapperHolder> entry : mHolders.entrySet()) {
                // The TreeSet sorts the names and drops duplicates, so a name shared by several
                // overloads is listed once.
                TreeSet<String> names = new TreeSet<>();
                for (Method method : entry.getValue().getWrapperClass().getMethods()) {
                    AtomMethod atomMethod = method.getAnnotation(AtomMethod.class);
                    // Methods declared by Object, such as toString or hashCode, are left out.
                    if (method.getDeclaringClass() != Object.class) {
                        names.add(atomMethod != null ? atomMethod.value() : method.getName());
                    }
                }
                json.put(entry.getKey(), new JSONArray(names));
            }
        } catch (org.json.JSONException e) {
            // Turned into an unchecked exception so that callers need not catch JSONException.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Applies a style (or calls a method) by name with the given values. */
    public void invokeJavaMethod(Object target, String nameOrStyle, Object... args) throws Exception {
        ArrayList<Object> list = new ArrayList<>();
        for (Object arg : args) {
            list.add(arg);
        }
        List<Method> methods = null;
        // The first candidate name that the target's class has wins, and the later candidates are
        // not looked at.
        for (String name : MethodInvoker.getStyleMethods(nameOrStyle)) {
            methods = methods(target.getClass()).get(name);
            if (methods != null) {
                break;
            }
        }
        // When no candidate matches, the given name is tried as a plain method name.
        if (methods == null) {
            methods = methods(target.getClass()).get(nameOrStyle);
        }
        // vm is null here, so a Callback parameter never fits on this path.
        invoke(null, target, nameOrStyle, methods, list);
    }

    /** Calls a method of a command; a Callback parameter takes the JS callback id given for it. */
    public void invokeMethod(VM vm, Object target, String method, ArrayList<Object> args) throws Exception {
        invoke(vm, target, method, methods(target.getClass()).get(method), args);
    }

    private void invoke(VM vm, Object target, String name, List<Method> methods, ArrayList<Object> args) throws Exception {
        if (methods == null) {
            throw new NoSuchMethodException(target.getClass().getSimpleName() + "." + name);
        }
        // Pass 0 is strict and pass 1 is loose, so an exact overload beats one reached only by
        // conversion. Example: with foo(int) and foo(String), the args ["5"] pick foo(String) in
        // pass 0. With only foo(int), pass 0 fails and pass 1 parses "5" to 5.0, which gives
        // intValue 5.
        for (int pass = 0; pass < 2; pass++) {
            for (Method method : methods) {
                Class<?>[] types = method.getParameterTypes();
                // A method with more parameters than arguments is skipped. Arguments beyond the
                // parameter count are ignored, so foo(int) also accepts [1, 2].
                if (types.length > args.size()) {
                    continue;
                }
                Object[] values = new Object[types.length];
                boolean fits = true;
                for (int i = 0; i < types.length && fits; i++) {
                    values[i] = convert(vm, args.get(i), types[i], pass == 1);
                    fits = values[i] != NO_FIT;
                }
                if (fits) {
                    try {
                        // An exception thrown inside the method is unwrapped so callers see it as
                        // it was thrown; an Error is wrapped in a RuntimeException.
                        method.invoke(target, values);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
                    }
                    // Only the first method that fits runs.
                    return;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getSimpleName() + "." + name + args);
    }

    /**
     * A sentinel and not null, because null is a valid converted value for any reference
     * parameter.
     */
    private static final Object NO_FIT = new Object();

    /** The value for a parameter type; loose also turns numbers and strings into each other. */
    private static Object convert(VM vm, Object value, Class<?> type, boolean loose) {
        if (value == null) {
            // null fits every reference type but no primitive type.
            return type.isPrimitive() ? NO_FIT : null;
        }
        if (type == Executor.Callback.class) {
            // JS sends a callback as its numeric id; without a VM the id can't be bound, so the
            // overload doesn't fit.
            return value instanceof Number && vm != null ? new Executor.Callback(((Number) value).intValue(), vm) : NO_FIT;
        }
        if (type == com.baidu.atomlibrary.boost.json.ATOMObject.class) {
            return value instanceof Map ? AtomJSON.toATOMObject(value) : NO_FIT;
        }
        if (type == JSONObject.class) {
            return value instanceof Map ? new JSONObject((Map<?, ?>) value) : NO_FIT;
        }
        if (type == ATOMArray.class) {
            return value instanceof List ? AtomJSON.toATOMArray(value) : NO_FIT;
        }
        if (type == String.class) {
            // In the loose pass, numbers and booleans become their text, while maps and lists
            // never become strings.
            return value instanceof String ? value : loose && !(value instanceof Map || value instanceof List) ? String.valueOf(value) : NO_FIT;
        }
        if (type == boolean.class || type == Boolean.class) {
            // In the loose pass Boolean.valueOf gives true only for "true" in any letter case, and
            // false for any other string. A number never fits a boolean.
            return value instanceof Boolean ? value : loose && value instanceof String ? Boolean.valueOf((String) value) : NO_FIT;
        }
        Number number = value instanceof Number ? (Number) value : null;
        if (number == null && loose && value instanceof String) {
            try {
                // Example: "12.7" becomes 12.7, and an int parameter then gets 12. A string that
                // doesn't parse fails the whole conversion.
                number = Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return NO_FIT;
            }
        }
        if (type == int.class || type == Integer.class) {
            // Any Number fits any numeric type even in the strict pass, and narrowing truncates
            // toward zero, so 3.9 becomes 3.
            return number == null ? NO_FIT : number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number == null ? NO_FIT : number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number == null ? NO_FIT : number.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return number == null ? NO_FIT : number.doubleValue();
        }
        if (type == Number.class) {
            return number == null ? NO_FIT : number;
        }
        // Any other type fits only a value that is already an instance of it.
        return type.isInstance(value) ? value : NO_FIT;
    }

    private static HashMap<String, List<Method>> methods(Class<?> clazz) {
        synchronized (sMethods) {
            HashMap<String, List<Method>> byName = sMethods.get(clazz);
            if (byName == null) {
                byName = new HashMap<>();
                for (Method method : clazz.getMethods()) {
                    // Static methods and methods declared by Object are never callable from JS.
                    if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    AtomMethod atomMethod = method.getAnnotation(AtomMethod.class);
                    // An annotated method is reachable only by its annotation value, not by its
                    // Java name.
                    String name = atomMethod != null ? atomMethod.value() : method.getName();
                    List<Method> list = byName.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        byName.put(name, list);
                    }
                    list.add(method);
                }
                // The cached map is handed out without copying, so callers must not modify it.
                sMethods.put(clazz, byName);
            }
            return byName;
        }
    }
}

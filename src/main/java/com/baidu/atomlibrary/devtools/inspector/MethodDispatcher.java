/*
 * Routes JSON-RPC calls by name to domain objects through reflection. The constructor indexes each
 * domain's public (JsonRpcPeer, JSONObject) methods under "SimpleClassName.methodName". dispatch
 * looks the name up, invokes the method on its domain, and maps what it returns or throws to a
 * JSON result or to a JsonRpcException with a protocol error code.
 */
package com.baidu.atomlibrary.devtools.inspector;

import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcException;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcError;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.baidu.atomlibrary.devtools.json.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each request "Domain.method" to that method of the domain named so (see
 * ChromeDevtoolsDomain) and gives back its result as JSON.
 */
public class MethodDispatcher {
    private final ObjectMapper mObjectMapper;
    private final Map<String, Method> mMethods = new HashMap<>();
    private final Map<String, ChromeDevtoolsDomain> mDomains = new HashMap<>();

    public MethodDispatcher(ObjectMapper objectMapper, Iterable<ChromeDevtoolsDomain> domains) {
        mObjectMapper = objectMapper;
        for (ChromeDevtoolsDomain domain : domains) {
            String name = domain.getClass().getSimpleName();
            mDomains.put(name, domain);
            // getDeclaredMethods lists only what the domain class itself declares, not inherited
            // methods. Methods with any other signature cannot be called from the debugger.
            for (Method method : domain.getClass().getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (Modifier.isPublic(method.getModifiers()) && types.length == 2
                        && types[0] == JsonRpcPeer.class && types[1] == JSONObject.class) {
                    mMethods.put(name + "." + method.getName(), method);
                }
            }
        }
    }

    public JSONObject dispatch(JsonRpcPeer peer, String methodName, JSONObject params) throws JsonRpcException {
        Method method = mMethods.get(methodName);
        if (method == null) {
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.METHOD_NOT_FOUND,
                    "Not implemented: " + methodName, null));
        }
        Object result;
        try {
            // The domain is the text before the first dot, for example "DOM" for
            // "DOM.getDocument". Missing params become an empty object, so methods never receive
            // null.
            result = method.invoke(mDomains.get(methodName.substring(0, methodName.indexOf('.'))),
                    peer, params != null ? params : new JSONObject());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A JsonRpcException thrown by the method passes through with its own code. A
            // JSONException counts as invalid params, and anything else as an internal error
            // carrying the cause's text.
            if (cause instanceof JsonRpcException) {
                throw (JsonRpcException) cause;
            }
            throw new JsonRpcException(new JsonRpcError(cause instanceof JSONException
                    ? JsonRpcError.ErrorCode.INVALID_PARAMS : JsonRpcError.ErrorCode.INTERNAL_ERROR,
                    String.valueOf(cause), null));
        } catch (IllegalAccessException e) {
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.INTERNAL_ERROR, e.toString(), null));
        }
        // A method that returns null, or a void method, yields an empty result object; anything
        // else is converted through the ObjectMapper.
        return result == null ? new JSONObject() : mObjectMapper.convertValue(result, JSONObject.class);
    }
}

package com.baidu.atomlibrary.devtools;

import android.content.Context;
import android.os.Handler;

import com.baidu.atomlibrary.devtools.inspector.elements.DescriptorMap;
import com.baidu.atomlibrary.devtools.inspector.elements.Document;
import com.baidu.atomlibrary.devtools.inspector.elements.android.NodeWrapperDescriptor;
import com.baidu.atomlibrary.devtools.inspector.elements.android.TextWrapperDescriptor;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.baidu.atomlibrary.devtools.inspector.protocol.module.AtomDebug;
import com.baidu.atomlibrary.devtools.inspector.protocol.module.CSS;
import com.baidu.atomlibrary.devtools.inspector.protocol.module.DOM;
import com.baidu.atomlibrary.wrapper.NodeWrapper;
import com.baidu.atomlibrary.wrapper.TextWrapper;

import java.util.Arrays;

/**
 * The element inspector of a debug proxy: the descriptors of the engine's wrappers, and the
 * protocol domains a debugger can call (DOM, CSS, and AtomDebug for the debugger's JS runtime).
 */
public class AtomInspector {
    private static DescriptorMap sDescriptors;

    /**
     * Registers the default descriptors (node wrappers, text wrappers) once.
     */
    public static synchronized void initializeWithDefaults(Context context) {
        if (sDescriptors == null) {
            sDescriptors = new DescriptorMap()
                    .register(NodeWrapper.class, new NodeWrapperDescriptor())
                    .register(TextWrapper.class, new TextWrapperDescriptor());
        }
    }

    public static class DefaultInspectorModulesBuilder {
        private final Context mContext;

        public DefaultInspectorModulesBuilder(Context context) {
            mContext = context;
        }

        /**
         * The domains over one document of the page, read on the context's main thread.
         */
        public Iterable<ChromeDevtoolsDomain> finish() {
            Document document = new Document(sDescriptors, new Handler(mContext.getMainLooper()));
            return Arrays.asList(new AtomDebug(), new DOM(document), new CSS(document));
        }
    }
}

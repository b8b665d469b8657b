package com.baidu.atomlibrary.devtools.inspector.elements;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptors by element class. A descriptor registered for a class gets, as its super, the
 * one of the nearest registered superclass, so register superclasses first.
 */
public class DescriptorMap {
    private final Map<Class<?>, AbstractChainedDescriptor<?>> mDescriptors = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> DescriptorMap register(Class<E> elementClass, AbstractChainedDescriptor<E> descriptor) {
        descriptor.setSuper((AbstractChainedDescriptor) get(elementClass.getSuperclass()));
        mDescriptors.put(elementClass, descriptor);
        return this;
    }

    /**
     * The descriptor of the class or of its nearest registered superclass; null for none.
     */
    @SuppressWarnings("unchecked")
    public AbstractChainedDescriptor<Object> get(Class<?> elementClass) {
        for (Class<?> type = elementClass; type != null; type = type.getSuperclass()) {
            AbstractChainedDescriptor<?> descriptor = mDescriptors.get(type);
            if (descriptor != null) {
                return (AbstractChainedDescriptor<Object>) descriptor;
            }
        }
        return null;
    }

    public void setHost(AbstractChainedDescriptor.Host host) {
        for (AbstractChainedDescriptor<?> descriptor : mDescriptors.values()) {
            descriptor.setHost(host);
        }
    }
}

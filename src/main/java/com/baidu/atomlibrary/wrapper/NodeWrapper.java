/*
 * Keeps a tree of nodes and, for each node, its class list, scope list, inline styles, the style
 * values last applied, its hover styles and its attributes. Style changes arrive through setStyle,
 * setStyles, setClass and setScope. Each works out the values that now apply, asking the style
 * manager object held by the runtime for values that come from classes. It then pushes each value
 * to the node by having the runtime's method invoker call a Java method named after the style key.
 * mAllStyles records what was last applied, so class and scope changes push only the entries that
 * differ. Attributes live in mAttributes, with "class" and "scope" rebuilt from the lists, and
 * stores and removals are reported to an optional AttributeListener.
 */
package com.baidu.atomlibrary.wrapper;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.util.StringMappingManager;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.ability.StyleManagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node in a wrapper tree. It holds the node's classes, scopes, inline styles and attributes, and
 * resolves class styles through the StyleManagerWrapper it gets from getObject(AtomVM.ID_STYLEMANAGER).
 */
public class NodeWrapper extends Wrapper {

    static String TAG = "NodeWrapper";

    /**
     * Class entries exactly as received, of any type. An Integer -1 is skipped when the class
     * attribute is built. This stays null until setClass runs.
     */
    private ArrayList<Object> mClasses;
    /**
     * Scope names used for class lookups. Index 0 is always the default empty scope, which both
     * the constructor and setScope put there.
     */
    private ArrayList<String> mScopes;
    /**
     * True while the current classes and scopes resolve to at least one hover style. onHoverStart
     * and onHoverEnd do nothing while it is false.
     */
    private boolean mHover = false;
    /**
     * Makes configHover run at most once per node, the first time hover styles appear.
     */
    private boolean mHasConfigHover = false;


    /**
     * Told of each attribute store and removal, including the "class" and "scope" values that
     * updateAttributes rebuilds.
     */
    public interface AttributeListener {
        void onAttributeModified(String key, String value);

        void onAttributeRemoved(String key);
    }


    private AttributeListener mAttributeListener;

    public void setAttributeListener(AttributeListener listener) {
        mAttributeListener = listener;
    }

    //<!----------------- node structure stuff ---------------->

    public ArrayList<NodeWrapper> childs;

    public NodeWrapper parent;

    public NodeWrapper() {
        mScopes = new ArrayList<>();
        mScopes.add("");
    }

    /**
     * The child list is created on first use with capacity 4. The parent is set before onAdded so
     * the hook can already reach it.
     */
    public void addChild(NodeWrapper wrapper) {
        if (this.childs == null) {
            this.childs = new ArrayList<>(4);
        }

        this.childs.add(wrapper);
        wrapper.parent = this;
        wrapper.onAdded();
    }

    /**
     * Does nothing for a node that is not a child. onRemoved runs before parent is cleared, so the
     * hook still sees the old parent.
     */
    public void removeChild(NodeWrapper wrapper) {
        if (this.childs != null) {
            if (this.childs.contains(wrapper)) {
                this.childs.remove(wrapper);
                wrapper.onRemoved();
                wrapper.parent = null;
            }
        }
    }

    public void removeChild(int sign) {
    }

    /**
     * Inserts at the reference node's current index, which shifts the reference node and later
     * siblings one place right.
     */
    public void insertBefore(NodeWrapper wrapper, NodeWrapper referenceNode) {
        if (null == this.childs) {
            LogUtils.e(TAG, "can not call insert before with a null childs list.");
            return;
        }

        this.childs.add(this.childs.indexOf(referenceNode), wrapper);
        wrapper.parent = this;
        wrapper.onAdded();
    }

    public void removeFromParent() {
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    /**
     * Hooks for subclasses, run after a node is linked into or taken out of a parent's child list.
     */
    protected void onAdded() {
    }

    protected void onRemoved() {
    }

    /**
     * Children are destroyed depth first through their own destroy calls, then this node's links
     * are dropped before the base class finishes.
     */
    @Override
    public void onDestroy() {
        //递归销毁
        if (this.parent != null) {
            this.parent.removeChild(getId());
        }
        if (this.childs != null) {
            while (!this.childs.isEmpty()) {
                // Index 0 is taken on every pass. The remove after destroy makes sure the loop
                // moves on even if destroy left the child in the list.
                NodeWrapper subView = this.childs.get(0);

                subView.destroy();
                this.childs.remove(subView);
            }
            this.childs.clear();
        }
        this.childs = null;
        this.parent = null;

        super.onDestroy();
    }

    //<!---------------------  style change stuff ------------------------->


    /**
     * 用于检测下原始值是否为空
     *
     * @param value 原始值
     * @return 原始值是否为空
     */
    protected boolean valueIsEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Returns defaultValue when valueIsEmpty says so; for example, checkIfDefault("", "auto")
     * gives "auto". Overriding valueIsEmpty changes what counts as empty here.
     */
    protected String checkIfDefault(String value, String defaultValue) {
        if (valueIsEmpty(value)) {
            return defaultValue;
        }

        return value;
    }

    private static final String DEFAULT_SCOPE = "";

    /**
     * Replaced as a whole on each checkHover with the style manager's hover styles for the current
     * scopes and classes.
     */
    private HashMap<String, String> mHoverStyles = new LinkedHashMap<>();

    /**
     * Styles set directly with a non-empty value, kept in insertion order. Setting an empty value
     * removes the key.
     */
    LinkedHashMap<String, String> mInlineStyles = new LinkedHashMap<>();
    /**
     * The style values last pushed to the node, from classes and inline styles. setClass and
     * setScope diff against this map.
     */
    LinkedHashMap<String, String> mAllStyles = new LinkedHashMap<>();

    /**
     * With both scopes and classes present, it starts from the manager's per-class list and
     * appends the inline styles as a last "self" entry. With no classes it returns only the "self"
     * entry, or null when there are no inline styles either.
     */
    public List<Pair<String, LinkedHashMap<String, String>>> getAllStyles() {
        List stylesList = null;
        if (this.mScopes != null && this.mScopes.size() != 0 && this.mClasses != null && this.mClasses.size() != 0) {
            stylesList = ((StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER))
                    .getClassByClassNameFromScopes(this.mScopes, this.mClasses);
            if (this.mInlineStyles != null && !this.mInlineStyles.isEmpty()) {
                stylesList.add(new Pair("self", this.mInlineStyles));
            }
        } else {
            if (this.mInlineStyles != null && !this.mInlineStyles.isEmpty()) {
                stylesList = new ArrayList();
                stylesList.add(new Pair("self", this.mInlineStyles));
            }
        }
        return stylesList;
    }

    public HashMap<String, String> getInlineStyles() {
        return mInlineStyles;
    }

    public HashMap<String, String> getHoverStyles() {
        return mHoverStyles;
    }

    /**
     * Called by checkHover once, the first time hover styles are found.
     */
    protected void configHover() {
        //to be override
    }

    //<!-------------------  attribute stuff --------------------->
    LinkedHashMap<String, String> mAttributes = new LinkedHashMap<>();

    /**
     * Rebuilds "class" and "scope" first. Callers get the internal map itself.
     */
    public HashMap<String, String> getAttributes() {
        updateAttributes();
        return mAttributes;
    }

    /**
     * Example: classes [5, -1] give the manager's name for 5 alone, because the -1 is skipped.
     * Scopes ["", "x"] give " x". When there are no classes, "class" is removed and "scope" is
     * left as it was.
     */
    private void updateAttributes() {
        if (this.mClasses == null || this.mClasses.size() == 0) {
            deleteAttribute("class");
        } else {
            StringBuilder classes = new StringBuilder();
            StyleManagerWrapper styleManagerWrapper = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);
            for (Object classIndex : this.mClasses) {
                //make sure not add -1
                if (classIndex instanceof Integer && (Integer) classIndex == -1) {
                    continue;
                }

                classes.append(styleManagerWrapper.tryConvertClassNameById(classIndex));
                classes.append(" ");
            }

            // Drops the trailing space. If every entry was -1, the string stays empty and "class"
            // is stored as "".
            if (classes.length() > 0) {
                classes.deleteCharAt(classes.length() - 1);
            }

            // The attribute is stored, and the listener told, only when the value actually
            // changes.
            if (!this.mAttributes.containsKey("class") || !this.mAttributes.get("class").equals(classes.toString())) {
                this.mAttributes.put("class", classes.toString());
                if (mAttributeListener != null) {
                    mAttributeListener.onAttributeModified("class", classes.toString());
                }
            }

            if (this.mScopes == null || this.mScopes.size() == 0) {
                deleteAttribute("scope");
            } else {
                StringBuilder scopes = new StringBuilder();
                for (String scope : this.mScopes) {
                    scopes.append(scope);
                    scopes.append(" ");
                }

                // With only the default scope [""], this leaves "", which the next check keeps out
                // of the attributes.
                scopes.deleteCharAt(scopes.length() - 1);
                if (!TextUtils.isEmpty(scopes.toString())) {
                    if (!this.mAttributes.containsKey("scope") || !this.mAttributes.get("scope").equals(scopes.toString())) {
                        this.mAttributes.put("scope", scopes.toString());
                        if (mAttributeListener != null) {
                            mAttributeListener.onAttributeModified("scope", scopes.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void storeAttribute(String key, String value) {
        // A null or empty value turns into a delete. A non-empty value notifies the listener even
        // when it equals the stored one.
        if (TextUtils.isEmpty(value)) {
            deleteAttribute(key);
        } else {
            this.mAttributes.put(key, value);
            if (mAttributeListener != null) {
                mAttributeListener.onAttributeModified(key, value);
            }
        }
    }

    /**
     * 删除属性记录
     *
     * @param key 属性key
     */
    public void deleteAttribute(String key) {
        // The listener hears of a removal only when the key was present.
        if (this.mAttributes.containsKey(key)) {
            this.mAttributes.remove(key);
            if (mAttributeListener != null) {
                mAttributeListener.onAttributeRemoved(key);
            }
        }
    }

    //<------------------- property stuff ----------------------------------->

    public void setStyles(ATOMObject styles) {
        // Each key is resolved and invoked on its own, so a failing key is logged and the rest
        // still apply. Unlike setStyle, this does not call invalidateLayout.
        for (String key : styles.keySet()) {
            try {
                String s = internalHandleStyleMap(key, styles.getString(key));
                getRuntime().getMethodInvoker().invokeJavaMethod(this, key, s);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
    }

    /**
     * 设置一条样式
     *
     * @param key   样式key
     * @param value 样式value
     */
    public void setStyle(Integer key, String value) {
        // Turns the numeric style id into its name through StringMappingManager, then follows the
        // String path.
        setStyle(StringMappingManager.getStyleNameFromInteger(key), value);
    }

    public void setStyle(Integer key, Number value) {
        setStyle(key, value.toString());
    }

    /**
     * 设置一条样式
     *
     * @param newKey   样式key
     * @param newValue 样式value
     */
    public void setStyle(String newKey, String newValue) {
        // The style maps are updated before the invoke, so they change even when the invoke
        // throws. A throw is logged and skips invalidateLayout.
        String finalValue = internalHandleStyleMap(newKey, newValue);
        try {
            getRuntime().getMethodInvoker().invokeJavaMethod(this, newKey, finalValue);
            invalidateLayout();
        } catch (Exception e) {
            LogUtils.e(TAG, "setStyle Exception : " + newKey + " , " + finalValue + "\n" + e.toString());
        }
    }


    public void setStyle(String key, Number value) {
        setStyle(key, value.toString());
    }

    /**
     * Example: clearing inline "color" while a class gives "red" removes the inline entry, records
     * color=red and returns "red". With no class value, the key leaves mAllStyles and the empty
     * value itself is returned for the setter.
     */
    private String internalHandleStyleMap(String newKey, String newValue) {
        // an empty value falls back to the value from the classes, if any
        String finalValue;
        if (valueIsEmpty(newValue)) {
            mInlineStyles.remove(newKey);
            StyleManagerWrapper wrapper = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);
            String styleValueFromClass = wrapper.getStyleValueInClassByStyleName(this.mScopes, mClasses, newKey);
            if (styleValueFromClass != null) {
                mAllStyles.put(newKey, styleValueFromClass);
                finalValue = styleValueFromClass;
            } else {
                mAllStyles.remove(newKey);
                finalValue = newValue;
            }
        } else {
            mInlineStyles.put(newKey, newValue);
            mAllStyles.put(newKey, newValue);
            finalValue = newValue;
        }
        return finalValue;
    }

    //---------------- style attribute method -----------------

    protected void invalidateLayout() {
        //to be override
    }

    /**
     * A non-empty list replaces the classes, computes the final map with the inline styles, and
     * applies only the difference from mAllStyles. An empty list after earlier classes applies the
     * difference down to the inline styles alone. In both cases mAllStyles ends equal to what was
     * applied.
     */
    public void setClass(ATOMArray classes) {
        StyleManagerWrapper styleManagerWrapper = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);
        if (classes.size() == 0) {
            if (this.mClasses != null && this.mClasses.size() != 0) {
                // Either branch leaves mClasses as an empty list, not null. mHover is cleared, but
                // mHoverStyles keeps its old contents.
                this.mClasses = new ArrayList();
                HashMap<String, String> styleMapDiff = StyleManagerWrapper.getStyleMapDiff(mAllStyles, mInlineStyles);
                applyStyleMap(styleMapDiff);

                mAllStyles.clear();
                mAllStyles.putAll(mInlineStyles);
            } else {
                this.mClasses = new ArrayList();
            }

            mHover = false;
        } else {
            this.mClasses = new ArrayList();
            this.mClasses.addAll(classes);

            HashMap<String, String> newStyles = styleManagerWrapper.getFinalStyleMap(mScopes, this.mClasses, mInlineStyles);
            HashMap<String, String> styleMapDiff = StyleManagerWrapper.getStyleMapDiff(mAllStyles, newStyles);

            applyStyleMap(styleMapDiff);
            mAllStyles.clear();
            mAllStyles.putAll(newStyles);

            checkHover(styleManagerWrapper);
        }

        // Without a listener, the class and scope attributes are rebuilt later, when getAttributes
        // is called.
        if (mAttributeListener != null) {
            updateAttributes();
        }
    }

    /**
     * Changes the caller's array by putting the default scope at index 0. With no classes, no
     * styles depend on the scopes, so they are only recorded.
     */
    public void setScope(ATOMArray values) {
        values.add(0, DEFAULT_SCOPE);

        if (this.mClasses == null || this.mClasses.size() == 0) {
            mScopes = new ArrayList();
            for (int i = 0; i < values.size(); i++) {
                mScopes.add(values.getString(i));
            }
        } else {
            StyleManagerWrapper styleManagerWrapper = (StyleManagerWrapper) getObject(AtomVM.ID_STYLEMANAGER);

            // nothing to do when the scopes did not change
            boolean isSame = mScopes.size() == values.size();
            if (isSame) {
                for (int i = 0; i < mScopes.size(); i++) {
                    isSame = mScopes.get(i).equals(values.getString(i));
                    if (!isSame) {
                        break;
                    }
                }
            }
            if (isSame) {
                return;
            }

            mScopes = new ArrayList();
            for (int i = 0; i < values.size(); i++) {
                mScopes.add(values.getString(i));
            }

            HashMap<String, String> newStyles = styleManagerWrapper.getFinalStyleMap(mScopes, this.mClasses, mInlineStyles);
            HashMap<String, String> styleMapDiff = StyleManagerWrapper.getStyleMapDiff(mAllStyles, newStyles);

            applyStyleMap(styleMapDiff);
            mAllStyles.clear();
            mAllStyles.putAll(newStyles);

            checkHover(styleManagerWrapper);
        }

        if (mAttributeListener != null) {
            updateAttributes();
        }
    }

    /**
     * mHover follows whether the new hover map has any entries. configHover runs the first time it
     * becomes true.
     */
    private void checkHover(StyleManagerWrapper styleManagerWrapper) {
        mHoverStyles = styleManagerWrapper.getHoverStyle(mScopes, this.mClasses);
        mHover = mHoverStyles.size() > 0;
        if (mHover && !mHasConfigHover) {
            //config hover event
            configHover();
            mHasConfigHover = true;
        }
    }

    /**
     * Applies the hover styles over the current ones without recording them in mAllStyles, then
     * runs the runtime's batch-finish callbacks so the change is flushed.
     */
    void onHoverStart() {
        if (mHover) {
            applyStyleMap(mHoverStyles);
            getRuntime().runBatchCommandsExecFinishCallBack();
        }
    }

    /**
     * Puts hover over current styles and diffs back to mAllStyles to find what to restore.
     * Example: color=red with hover color=blue gives an overlay of blue, and the diff restores
     * red.
     */
    void onHoverEnd() {
        if (mHover) {
            HashMap<String, String> oldMinusHoverMap = new HashMap<>();
            oldMinusHoverMap.putAll(mAllStyles);
            oldMinusHoverMap.putAll(mHoverStyles);
            HashMap<String, String> resetStyleMap = StyleManagerWrapper.getStyleMapDiff(oldMinusHoverMap, mAllStyles);
            applyStyleMap(resetStyleMap);
            getRuntime().runBatchCommandsExecFinishCallBack();
        }
    }

    /**
     * Each entry is invoked separately, and a failure is logged without stopping the rest.
     * invalidateLayout runs once, after all entries, and only for a non-empty map.
     */
    protected void applyStyleMap(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        } else {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    getRuntime().getMethodInvoker().invokeJavaMethod(this, entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    LogUtils.e(TAG, "setStyle Exception :" + entry.getKey() + "," + entry.getValue() + "\n" + e.toString());
                }
            }
            invalidateLayout();
        }
    }

    /**
     * Falls back to 1 when there is no runtime. Otherwise the runtime is cast to AtomVM to read
     * its density.
     */
    public float getDensity() {
        if (getRuntime() != null) {
            return ((AtomVM) getRuntime()).getDensity();
        }
        return 1;
    }

}

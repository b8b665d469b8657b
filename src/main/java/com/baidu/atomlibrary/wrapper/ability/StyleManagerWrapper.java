/*
 * Holds parsed style sheets grouped by scope id and works out which style properties apply to an
 * element from its scopes and class sequence. addScope keeps each raw rule group and parses it
 * into a map from class-key sets to property maps. Media-query blocks are kept only if the current
 * window size satisfies them. Lookups split the class sequence into levels at the -1 separator,
 * merge the matching rule maps in order, and cache the result in a small LRU map that addScope and
 * rebuilds clear. The first density change re-parses every scope from the raw groups so media
 * queries are checked again, and a default typeface can be spread over the page's text nodes.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.util.StringMappingManager;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.wrapper.NodeWrapper;
import com.baidu.atomlibrary.wrapper.TextViewWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 样式管理wrapper
 */

public class StyleManagerWrapper extends Wrapper {
    /**
     * Maps a scope id to an ordered map from a set of classList entries to that rule's property
     * map. Because the key is a set, classList [a, b] and [b, a] land on the same rule.
     */
    private HashMap<String, LinkedHashMap<HashSet<Object>, LinkedHashMap<String, String>>> mScopes;
    /**
     * Access-ordered cache keyed by scopeList.toString() plus seqList.toString(). Each get moves
     * its entry to the end, and removeEldestEntry drops the least recently used entry once more
     * than 50 are held.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> mCacheStyles = new
            LinkedHashMap<String, LinkedHashMap<String, String>>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, LinkedHashMap<String, String>>
                                                            eldest) {
                    return size() > 50;
                }
            };
    /**
     * Every group ever passed to addScope, kept per scope in arrival order so rebuildScopeMap can
     * parse them again when media query results may change.
     */
    private HashMap<String, ArrayList<ATOMArray>> mScopesRawDataMap;

    private static final int CLASS_LEVEL_SEPERATOR = -1;

    private Context mContext;
    /**
     * Class id, as a string, mapped to its class name; filled by tranClassMap and read only when
     * building labels.
     */
    private HashMap<String, String> mClassIdToStringMap = new HashMap<>();
    /**
     * Set by the first density change, so later changes never cause another rebuild.
     */
    private boolean mDensityAlreadyChanged = false;
    /**
     * Becomes true once any parsed block carries a mediaQuery; without one a rebuild would produce
     * the same maps, so it is skipped.
     */
    private boolean mHasMediaQuery = false;
    private DimensionManagerWrapper.OnDensityChangeListener mOnDensityChangeListener =
            new DimensionManagerWrapper.OnDensityChangeListener() {
        @Override
        public void onDensityChange(float oldDensity, float newDensity) {
            if (!mDensityAlreadyChanged) {
                mDensityAlreadyChanged = true;
                if (mHasMediaQuery) {
                    rebuildScopeMap();
                }
            }
        }
    };

    private String mTypeFace = null;

    /**
     * If the runtime is not available yet, setDensityListener finds no dimension manager and
     * registers nothing; onBind tries again.
     */
    public StyleManagerWrapper(Context context) {
        mContext = context;
        mScopesRawDataMap = new LinkedHashMap<>();
        mScopes = new HashMap<>();
        setDensityListener();
    }

    /** The dimension manager is reached through the runtime, which is known only from here on. */
    @Override
    public void onBind(com.baidu.atomlibrary.boost.runtime.VM vm, int id) {
        super.onBind(vm, id);
        setDensityListener();
    }

    public String getDefaultTypeface() {
        return mTypeFace;
    }

    /**
     * The font family is stored even when no PageManagerWrapper is found, and in that case nothing
     * is applied right away.
     */
    public void setDefaultTypeface(String fontFamily) throws AttributeValueException {
        mTypeFace = fontFamily;
        Object pageManager = getRuntime().getRawObject(AtomVM.ID_PAGEMANAGER);
        if (pageManager instanceof PageManagerWrapper) {
            applyDefaultTypeface(((PageManagerWrapper) pageManager).getTopViewWrapper());
        }
    }

    /**
     * Depth-first walk: a text node takes the default only if it has no typeface of its own and
     * its children are not visited; any other node just recurses into its children.
     */
    private void applyDefaultTypeface(NodeWrapper target) {
        if (target == null) {
            return;
        }
        if (target instanceof TextViewWrapper) {
            TextViewWrapper textViewWrapper = (TextViewWrapper) target;
            if (textViewWrapper.getTypeFace() == null) {
                textViewWrapper.setStyleTypeface(mTypeFace);
            }
        } else {
            // 文本节点的字体都受父容器的字体影响
            if (target.childs != null) {
                for (NodeWrapper child : target.childs) {
                    applyDefaultTypeface(child);
                }
            }
        }
    }

    /**
     * A null id or an empty group is ignored. Groups for the same id build up in both raw and
     * parsed form, so a later group overrides earlier rules with the same class set property by
     * property. The cache is cleared because cached results may now be stale.
     */
    public void addScope(String styleid, ATOMArray arrayGroup) {
        if (styleid == null || arrayGroup == null || arrayGroup.size() < 1) {
            return;
        }

        // 保存原始数据
        ArrayList<ATOMArray> list = mScopesRawDataMap.get(styleid);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(arrayGroup);
        mScopesRawDataMap.put(styleid, list);

        internalAddScope(styleid, arrayGroup);
        mCacheStyles.clear();
    }

    public void tranClassMap(ATOMObject classMap) {
        for(String key : classMap.keySet()){
            mClassIdToStringMap.put(key, classMap.getString(key));
        }
    }

    /**
     * Returns the id itself, unchanged, when no name is mapped or the mapped name is empty; e.g.
     * with {"7":"title"}, 7 gives "title" and 8 gives 8.
     */
    public  Object tryConvertClassNameById(Object classId) {
        String classname = mClassIdToStringMap.get(String.valueOf(classId));
        return TextUtils.isEmpty(classname)?classId:classname;
    }

    /**
     * Items with a classList are plain rules; any other item is a media block whose styleArray
     * rules are parsed only if its mediaQuery passes now, so a failing block stays absent until a
     * rebuild checks it again. New rules merge into the scope's existing map.
     */
    private void internalAddScope(String styleid, ATOMArray arrayGroup) {
        LinkedHashMap<HashSet<Object>, LinkedHashMap<String, String>> styles = mScopes.get(styleid);
        if (styles == null) {
            styles = new LinkedHashMap<>();
        }

        for (int index = 0; index < arrayGroup.size(); index++) {
            ATOMObject styleItem = arrayGroup.getATOMObject(index);
            if (styleItem.containsKey("classList")) {
                parseStyleBlock(styleItem, styles);
            } else {
                if (checkMediaQuery(styleItem.getATOMObject("mediaQuery"))) {
                    ATOMArray childStyleArray = styleItem.getATOMArray("styleArray");
                    if (childStyleArray != null) {
                        for (int childIndex = 0; childIndex < childStyleArray.size();
                             childIndex++) {
                            parseStyleBlock(childStyleArray.getATOMObject(childIndex), styles);
                        }
                    }
                }
            }
        }

        mScopes.put(styleid, styles);
    }


    private void parseStyleBlock(ATOMObject styleItem, LinkedHashMap<HashSet<Object>,
            LinkedHashMap<String, String>> styles) {
        ATOMArray classList = styleItem.getATOMArray("classList");
        ATOMObject styleObj = styleItem.getATOMObject("styles");
        if (classList != null && styleObj != null) {
            // A rule with the same set of classes as an earlier one merges into it, and later
            // values replace earlier ones.
            HashSet<Object> key = new HashSet<>(classList);
            LinkedHashMap<String, String> style = styles.get(key);
            if (style == null) {
                style = new LinkedHashMap<>();
            }
            for (String attr : styleObj.keySet()) {
                // Property names made only of digits are numeric codes turned back into names
                // through StringMappingManager; other names are kept as they are.
                style.put(TextUtils.isDigitsOnly(attr) ? StringMappingManager
                        .getStyleNameFromInteger(Integer.parseInt(attr)) : attr,
                        styleObj.getString(attr));
            }
            styles.put(key, style);
        }
    }

    // 返回媒体查询是否合格
    private boolean checkMediaQuery(ATOMObject mediaQuery) {
        // A block with no mediaQuery always applies and does not set mHasMediaQuery.
        if (mediaQuery == null) {
            return true;
        }
        mHasMediaQuery = true;
        DimensionManagerWrapper dimension = getDimensionManagerWrapper();
        // Without a dimension manager the window size is unknown, so the query is treated as met.
        if (dimension == null) {
            return true;
        }

        // The current window width and height are compared with bounds converted at the current
        // density, which is why a density change calls for re-evaluation.
        int[] sideLength = dimension.getWindowSideLength(null);
        float density = dimension.getDensity(mContext);
        int width = sideLength[0];
        int height = sideLength[1];

        ATOMObject widthQuery = mediaQuery.getATOMObject("width");
        ATOMObject heightQuery = mediaQuery.getATOMObject("height");
        String conjunction = mediaQuery.getString("conjunction");

        boolean isWidthOK = checkLength(widthQuery, width, density);
        boolean isHeightOK = checkLength(heightQuery, height, density);

        // Any conjunction other than "or", including a missing one, joins the two checks with and;
        // e.g. width passing and height failing gives true for "or" and false otherwise.
        if (TextUtils.isEmpty(conjunction)) {
            conjunction = "and";
        }
        switch (conjunction) {
            case "or":
                return isWidthOK || isHeightOK;
            default:
                // 默认and
                return isWidthOK && isHeightOK;
        }
    }

    // 返回宽度或高度是否满足查询
    private boolean checkLength(ATOMObject lengthQuery, int length, float density) {
        // An absent width or height query puts no limit on that side.
        if (lengthQuery == null) {
            return true;
        }

        boolean isStartOK = true;
        boolean isEndOK = true;

        String start = lengthQuery.getString("start");
        String end = lengthQuery.getString("end");
        Boolean startClosure = lengthQuery.getBoolean("startClosure");
        Boolean endClosure = lengthQuery.getBoolean("endClosure");

        // A bound is checked only when both its value and its closure flag are present, and a
        // closed bound is inclusive. E.g. if start converts to 320 and the length is 320, a closed
        // start passes and an open one fails.
        if (start != null && startClosure != null) {
            float startLength = ParserUtils.attrValueToSize(density, start);
            if (startClosure) {
                isStartOK = length >= startLength;
            } else {
                isStartOK = length > startLength;
            }
        }

        if (end != null && endClosure != null) {
            float endLength = ParserUtils.attrValueToSize(density, end);
            if (endClosure) {
                isEndOK = length <= endLength;
            } else {
                isEndOK = length < endLength;
            }
        }

        return isStartOK && isEndOK;
    }

    /**
     * Parses every stored raw group again from scratch, scopes in insertion order and groups in
     * arrival order, so overrides come out as they did from the original addScope calls while
     * media queries are evaluated against the new size and density. With no raw data nothing is
     * cleared.
     */
    private void rebuildScopeMap() {
        if (mScopesRawDataMap.size() < 1) {
            return;
        }

        mScopes.clear();
        mCacheStyles.clear();
        Iterator iter = mScopesRawDataMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<ATOMArray>> entry = (Map.Entry) iter.next();
            String scope = entry.getKey();
            for (ATOMArray arrayGroup : entry.getValue()) {
                internalAddScope(scope, arrayGroup);
            }
        }
    }

    // 先取styleMap（真实渲染时候最终的styleMap），然后对比n层之前的styleMap，差的属性做变更处理；
    public static HashMap<String, String> getStyleMapDiff(HashMap<String, String> styleMap,
                                                          HashMap<String, String> styleMapCompareTo) {
        // Starts from a copy of the older map. Keys with the same non-null value in both maps are
        // removed, keys only in styleMap get "", and keys only in the older map or with a
        // different value keep the older value. E.g. styleMap {color:red, width:10} against
        // {color:red, height:5} gives {height:5, width:""}.
        HashMap<String, String> removeOrResetStyles = new LinkedHashMap<String, String>
                (styleMapCompareTo);
        Iterator styleMapIter = styleMap.entrySet().iterator();
        while (styleMapIter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) styleMapIter.next();
            String key = entry.getKey();
            String value = entry.getValue();

            if (removeOrResetStyles.containsKey(key)) {
                String compareToValue = removeOrResetStyles.get(key);
                if (compareToValue != null && compareToValue.equals(value)) {
                    removeOrResetStyles.remove(key);
                }
            } else {
                removeOrResetStyles.put(key, "");
            }
        }
        return removeOrResetStyles;
    }

    /**
     * Maps each class entry to its hover form: an even integer n becomes n + 1 and a string s
     * becomes s:hover, while odd integers and strings already ending in :hover are dropped. Since
     * -1 % 2 is -1 in Java, -1 separators are dropped too, so all hover keys form one level. E.g.
     * [4, "btn", 7] becomes [5, "btn:hover"].
     */
    public HashMap<String, String> getHoverStyle(ArrayList<String> scopeList, ArrayList<Object>
            seqList) {
        // 转换成hover状态集合
        ArrayList<Object> hoverSeqList = new ArrayList<>();
        Iterator iter = seqList.iterator();
        while (iter.hasNext()) {
            Object elem = iter.next();
            if (elem instanceof Integer) {
                int intElem = (Integer) elem;
                if (intElem % 2 == 0) {
                    intElem += 1;
                    hoverSeqList.add(intElem);
                }
            } else if (elem instanceof String) {
                String strElem = (String) elem;
                if (!strElem.endsWith(":hover")) {
                    hoverSeqList.add(strElem + ":hover");
                }
            }
        }
        return getStyleByClassFromScopes(scopeList, hoverSeqList);
    }


    /**
     * Rule styles go in first and inline styles on top, so an inline value wins over a class rule
     * for the same property. The map returned by the lookup is a fresh copy, so adding inline
     * values leaves the cache untouched.
     */
    public HashMap<String, String> getFinalStyleMap(ArrayList<String> scopeList, ArrayList<Object>
            seqList,
                                                    HashMap<String, String> inlineStyleOverrider) {
        HashMap<String, String> styleMap = getStyleByClassFromScopes(scopeList, seqList);
        styleMap.putAll(inlineStyleOverrider);
        return styleMap;
    }

    // 还没匹配之前的样式（后续需要和内联样式和属性合并）
    private HashMap<String, String> getStyleByClassFromScopes(ArrayList<String> scopeList,
                                                              ArrayList<Object> seqList) {
        // Null lists give an empty map. The returned map is always new, never the cached instance,
        // so callers may change it.
        LinkedHashMap<String, String> styleMap = new LinkedHashMap<String, String>();
        if (seqList == null || scopeList == null) {
            return styleMap;
        }

        // 检测缓存
        String cacheStyleKey = scopeList.toString() + seqList.toString();
        // Lists with equal string forms share one entry even if element types differ; e.g. integer
        // 5 and string "5" both print as [5].
        LinkedHashMap<String, String> cacheStyle = mCacheStyles.get(cacheStyleKey);
        if (cacheStyle != null) {
            styleMap.putAll(cacheStyle);
            return styleMap;
        }

        LinkedHashMap<String, String> curMap = new LinkedHashMap<>();

        // Scopes are applied in list order and levels in sequence order, and each putAll lets
        // later matches override earlier ones; scopes with no parsed rules are skipped. E.g. [1,
        // 2, -1, 3] forms levels [1, 2] and [3]. Leading or repeated separators create no empty
        // level, and a final non-separator element still closes the last level.
        Iterator scopeIter = scopeList.iterator();
        while (scopeIter.hasNext()) {
            String scope = (String) scopeIter.next();

            LinkedHashMap<HashSet<Object>, LinkedHashMap<String, String>> classes = mScopes.get
                    (scope);
            if (classes == null) {
                continue;
            }

            ArrayList<Object> oneLevel = new ArrayList<>();
            for (int index = 0; index < seqList.size(); index++) {
                Object obj = seqList.get(index);
                boolean isSeparator = false;
                if (obj instanceof Integer && (Integer) obj == CLASS_LEVEL_SEPERATOR) {
                    isSeparator = true;
                }
                // 到了分割符
                if (isSeparator || index == seqList.size() - 1) {
                    if (isSeparator) {
                        // 一个空层，直接跳过，比如分割符重复；
                        if (oneLevel.size() < 1) {
                            continue;
                        }
                    } else {
                        // 最后一层，不是分割符，需要加进去；
                        oneLevel.add(obj);
                    }
                } else {
                    // 不是分割符，继续放入层数据
                    oneLevel.add(obj);
                    continue;
                }

                // 多重class的处理，比如：
                //.aaa{font-size:10px;}
                //.bbb{font-size:20px;}
                //.ccc{font-size:30px;}
                //.aaa.bbb.ccc{font-size:40px}
                //.ccc.bbb{ree:111; font-size:50px}
                //读取的时候，aaa和ccc的样式都没有读到，所以把style的值去掉后改为：.bbb,.ccc,.aaa
                //带有<的地方，表示该样式在<之前的class下。
                //<level:1 .aaa{font-size:10px;}
                //level:2 .bbb{font-size:20px;}
                //@level:-1
                //level:3 .ccc{font-size:30px;}
                //@level:-1
                //level:4 .aaa.ccc.bbb{font-size:40px}
                //level:5 .ccc.bbb{font-size:50px}
                LinkedHashMap<String, String> curClassStyle =
                        getStyleByClassInOneLevelFromScopes(oneLevel, classes);
                styleMap.putAll(curClassStyle);
                curMap.putAll(curClassStyle);

                oneLevel = new ArrayList<>();
            }
        }

        // Only cache misses are stored here. curMap holds the same entries as styleMap, and a
        // lookup that matches nothing caches an empty map.
        mCacheStyles.put(cacheStyleKey, curMap);
        return styleMap;
    }

    // 一层查询，比如，t-hover这种split成一个一层查询，另外t这种也是只包括1层
    private LinkedHashMap<String, String> getStyleByClassInOneLevelFromScopes(ArrayList<Object>
                                                                                      oneLevel,
                                                                              LinkedHashMap<HashSet<Object>, LinkedHashMap<String, String>> classes) {
        // Walks rules in parse order. A rule applies when its class set contains any entry of the
        // level, and its properties replace those of earlier matches; the break only ends the
        // check for that rule, so each rule is merged at most once.
        LinkedHashMap<String, String> styleMap = new LinkedHashMap<>();
        Iterator classIter = classes.entrySet().iterator();

        while (classIter.hasNext()) {
            Map.Entry<HashSet<Object>, LinkedHashMap<String, String>> entry =
                    (Map.Entry) classIter.next();

            HashSet<Object> key = entry.getKey(); // tap, hover 这种
            Iterator levelIter = oneLevel.iterator();
            while (levelIter.hasNext()) {
                Object subkey = levelIter.next(); // t / hover之类的

                if (key.contains(subkey)) {
                    styleMap.putAll(entry.getValue());

                    // 找到一个匹配，跳过其它的，效果类似 if ... else
                    break;
                }
            }
        }

        return styleMap;
    }

    /**
     * Splits levels the same way as getStyleByClassFromScopes but, instead of merging, lists each
     * matching rule with a label in match order. Nothing is cached.
     */
    public List<Pair<String, LinkedHashMap<String, String>>> getClassByClassNameFromScopes(ArrayList<String> scopeList,
                                                                                             ArrayList<Object> seqList) {
        List<Pair<String, LinkedHashMap<String, String>>> filterStack = new ArrayList<>();
        Iterator scopeIter = scopeList.iterator();
        while (scopeIter.hasNext()) {
            String scope = (String) scopeIter.next();
            LinkedHashMap<HashSet<Object>, LinkedHashMap<String, String>> classes = mScopes.get
                    (scope);
            if (classes == null) {
                continue;
            }

            ArrayList<Object> oneLevel = new ArrayList<>();

            for (int index = 0; index < seqList.size(); index++) {
                Object obj = seqList.get(index);
                boolean isSeparator = false;
                if (obj instanceof Integer && (Integer) obj == CLASS_LEVEL_SEPERATOR) {
                    isSeparator = true;
                }
                // 到了分割符
                if (isSeparator || index == seqList.size() - 1) {
                    if (isSeparator) {
                        // 一个空层，直接跳过，比如分割符重复；
                        if (oneLevel.size() < 1) {
                            continue;
                        }
                    } else {
                        // 最后一层，不是分割符，需要加进去；
                        oneLevel.add(obj);
                    }
                } else {
                    // 不是分割符，继续放入层数据
                    oneLevel.add(obj);
                    continue;
                }
                Iterator iter = classes.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<HashSet<Object>, LinkedHashMap<String, String>> entry =
                            (Map.Entry) iter.next();
                    HashSet<Object> key = entry.getKey(); // 比如<255,--those-test,t>
                    Iterator levelIter = oneLevel.iterator();
                    while (levelIter.hasNext()) {
                        Object subkey = levelIter.next();
                        String labelName;
                        // In the empty, global scope the label is the class name when tranClassMap
                        // knows the id, and an unmapped integer id gets a trailing space. In a
                        // named scope the label is the raw entry followed by the scope in
                        // brackets, e.g. 7 in scope "s1" gives "7[s1]".
                        if (key.contains(subkey)) {
                            // 如果class通过class全局选择，则不返回跟class相关的正则
                            if (TextUtils.isEmpty(scope)) {
                                Object objClassKey = tryConvertClassNameById(subkey);
                                labelName = objClassKey instanceof Integer?objClassKey + " ":
                                        String.valueOf(objClassKey);
                            } else {
                                labelName = subkey + "[" + scope + "]";
                            }
                            Pair<String, LinkedHashMap<String, String>> pair = new Pair<>(labelName, entry.getValue());
                            filterStack.add(pair);
                            break;
                        }
                    }
                }
                oneLevel = new ArrayList<>();
            }
        }
        return filterStack;
    }

    /**
     * Uses the cached lookup and returns null when no matching rule sets prop; inline styles are
     * not considered.
     */
    public String getStyleValueInClassByStyleName(ArrayList<String> scopeList, ArrayList<Object>
            seqList, String prop) {
        HashMap<String, String> result = getStyleByClassFromScopes(scopeList, seqList);
        return result.get(prop);
    }

    private void setDensityListener() {
        DimensionManagerWrapper dimension = getDimensionManagerWrapper();
        if (dimension != null) {
            dimension.addOnDensityChangeListener(mOnDensityChangeListener);
        }
    }

    private void removeDensityListener() {
        DimensionManagerWrapper dimension = getDimensionManagerWrapper();
        if (dimension != null) {
            dimension.removeOnDensityChangeListener(mOnDensityChangeListener);
        }
    }

    /**
     * Returns null when the runtime is not bound yet or its dimension manager object is of another
     * type, and callers treat that as having no dimension data.
     */
    private DimensionManagerWrapper getDimensionManagerWrapper() {
        if (getRuntime() == null) {
            return null;
        }

        Object wrapper = getRuntime().getRawObject(AtomVM.ID_DIMENSIONMANAGER);
        return (wrapper instanceof DimensionManagerWrapper) ? (DimensionManagerWrapper) wrapper :
                null;
    }

    @Override
    public void onDestroy() {
        // Unregisters while the field still holds the registered listener, then drops the
        // reference.
        removeDensityListener();
        mOnDensityChangeListener = null;

        super.onDestroy();
    }
}

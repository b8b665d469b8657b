/*
 * Wraps a layout node that starts out virtual: it has a Yoga layout node but no Android view, and
 * its children are placed straight into the view of the nearest real ChaosLayoutWrapper ancestor,
 * or kept in a pending list when there is none. Setting a style that needs a drawn view, such as a
 * background, border, transform, alpha, clickable, hover, a positive blur or focusable true, calls
 * setVirtual(false), which runs convertToReal once. convertToReal wraps an AtomLayout, pulls its
 * real descendants out of the ancestor's view into its own, and inserts itself in their place.
 * addView, insertBefore and removeView keep two trees in step: the Yoga tree holds every node,
 * virtual ones included, while the Android view tree holds only real nodes, with virtual levels
 * flattened away. Positions in that flattened view tree come from counting real nodes in the
 * wrapper child lists (countRealNode) or from walking the Yoga tree (getRealChildren).
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.util.YogaNodeUtil;
import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances begin virtual and can only turn real, never back; the placement methods branch on that
 * flag at each level they touch.
 */
public class ChaosLayoutWrapper extends ViewGroupWrapper {

    // true  虚拟节点
    // false 实际节点
    boolean isVirtual = true;
    //保存虚拟节点未被渲染成实际节点前的children
    private List<ViewWrapper> mChildren = new LinkedList<>();

    public ChaosLayoutWrapper(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, String> getAttributes() {
        HashMap<String, String> attributes = super.getAttributes();
        // While virtual the map carries virtual=true; once real the key is removed rather than set
        // to false, so its absence means a view exists.
        if (isVirtual) {
            attributes.put("virtual", "true");
        } else {
            attributes.remove("virtual");
        }
        return attributes;
    }

    @Override
    protected void configHover() {
        // Converting first means the superclass hover setup runs after convertToReal has wrapped
        // an AtomLayout.
        setVirtual(false);
        super.configHover();
    }

    @Override
    public void getBoundingRect(Executor.Callback callback) {
        int left, top, width, height;
        // The view's left and top are relative to its Android parent, which is the nearest real
        // ancestor's layout because virtual levels have no view.
        if (!isVirtual) {// 当自身为实际节点，使用自身的left,top,width,height
            left = unwrap().getLeft();
            top = unwrap().getTop();
            width = unwrap().getWidth();
            height = unwrap().getHeight();
        } else {// 当自身为虚拟节点，使用YogaNode的left,top,width,height
            left = (int) mYogaNode.getLayoutX();
            top = (int) mYogaNode.getLayoutY();
            width = (int) mYogaNode.getLayoutWidth();
            height = (int) mYogaNode.getLayoutHeight();
        }

        ATOMObject result = AtomJSON.getATOMObject();
        result.put("left-px", left);
        result.put("top-px", top);
        result.put("width-px", width);
        result.put("height-px", height);
        // The dip entries are converted from the already truncated pixel values using this
        // wrapper's density.
        result.put("left", DensityUtil.px2dip(mContext, left, getDensity()));
        result.put("top", DensityUtil.px2dip(mContext, top, getDensity()));
        result.put("width", DensityUtil.px2dip(mContext, width, getDensity()));
        result.put("height", DensityUtil.px2dip(mContext, height, getDensity()));
        // A null callback means the rectangle is computed and dropped.
        if (callback != null) {
            callback.call(result);
        }
    }

    //####FrostWindow

    public void setStyleBlurRadius(String value) throws AttributeValueException {
        String radiusValue = checkIfDefault(value, "0");
        int radius = ParserUtils.attrValueToSize(this.getDensity(), radiusValue);
        // Only a positive radius forces conversion; a zero or negative radius leaves a virtual
        // node untouched, while a real node still passes it to its layout.
        if (radius > 0) this.setVirtual(false);
        // convertToReal wraps an AtomLayout in both of its branches, which this cast relies on.
        if (!isVirtual) ((AtomLayout) this.getWrapperViewGroup()).setBlurRadius(radius);
    }

    //####div

    //background

    @Override
    public void setStyleBackgroundImage(String value) throws AttributeValueException {
        // This and the setters that follow convert first, so the superclass call runs against the
        // AtomLayout wrapped by convertToReal; setVirtual does nothing once real, so repeated
        // calls cost only a flag check.
        setVirtual(false);
        super.setStyleBackgroundImage(value);
    }

    @Override
    public void setStyleBackground(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBackground(value);
    }

    @Override
    public void setStyleBackgroundColor(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBackgroundColor(value);
    }

    @Override
    public void setStyleClickable(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleClickable(value);
    }

    //border

    @Override
    public void setStyleBorderAll(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderAll(value);
    }

    @Override
    public void setStyleBorderLeft(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderLeft(value);
    }

    @Override
    public void setStyleBorderTop(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderTop(value);
    }

    @Override
    public void setStyleBorderRight(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderRight(value);
    }

    @Override
    public void setStyleBorderBottom(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderBottom(value);
    }

    @Override
    public void setStyleBorderTopLeftRadius(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderTopLeftRadius(value);
    }

    @Override
    public void setStyleBorderTopRightRadius(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderTopRightRadius(value);
    }

    @Override
    public void setStyleBorderBottomRightRadius(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderBottomRightRadius(value);
    }

    @Override
    public void setStyleBorderBottomLeftRadius(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderBottomLeftRadius(value);
    }

    @Override
    public void setStyleBorderAllRadius(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleBorderAllRadius(value);
    }

    @Override
    public void setClipChildren(String value) throws AttributeValueException {
        setVirtual(false);
        // Unlike the other setters this skips the superclass and sets clipping directly on the
        // layout from getWrapperViewGroup.
        this.getWrapperViewGroup().setClipChildren(ParserUtils.attrValueToBoolean(value));
    }

    //transform

    @Override
    public void setTranslationX(String value) throws AttributeValueException {
        setVirtual(false);
        super.setTranslationX(value);
    }

    @Override
    public void setTranslationY(String value) throws AttributeValueException {
        setVirtual(false);
        super.setTranslationY(value);
    }

    @Override
    public void setTransformOrigin(String value) throws AttributeValueException {
        setVirtual(false);
        super.setTransformOrigin(value);
    }

    @Override
    public void setScaleX(String value) throws AttributeValueException {
        setVirtual(false);
        super.setScaleX(value);
    }

    @Override
    public void setScaleY(String value) throws AttributeValueException {
        setVirtual(false);
        super.setScaleY(value);
    }

    @Override
    public void setStyleRotation(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleRotation(value);
    }

    @Override
    public void setStyleAlpha(String value) throws AttributeValueException {
        setVirtual(false);
        super.setStyleAlpha(value);
    }

    @Override
    public void setStyleFocusable(String value) throws AttributeValueException {
        // Only focusable=true converts; false leaves a virtual node virtual and is still passed to
        // the superclass.
        if (ParserUtils.attrValueToBoolean(value)) {
            setVirtual(false);
        }
        super.setStyleFocusable(value);
    }

    //virtual

    public void setVirtual(boolean isVirtual) {
        // One-way switch: asking to become virtual, or to become real when already real, does
        // nothing. The flag is cleared before convertToReal because the addViewToViewTree calls
        // inside it must take the real branch and put children into this node's own layout.
        if (this.isVirtual && !isVirtual) {
            this.isVirtual = false;
            convertToReal();
        }
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    /**
     * 将虚拟节点实际化
     */
    public void convertToReal() {
        // The upward walk stops at the nearest real ancestor, or at the topmost virtual ancestor
        // when none is real. It only climbs through parents that are ChaosLayoutWrapper.
        // superRealNode stays this only when there is no such parent.
        ChaosLayoutWrapper superRealNode = this;
        while (superRealNode.parent instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
            superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
        }
        if (superRealNode.parent instanceof ChaosLayoutWrapper && !((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
            superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
        }
        // Reached only when the parent is not a ChaosLayoutWrapper, for example null; then no
        // ancestor took this node's children, so they waited in mChildren and now go into the new
        // layout in order.
        if (superRealNode == this) {// 自身没有真实父节点
            AtomLayout atomLayout = getOrCreateAtomLayout();

            atomLayout.setYogaNode(this.mYogaNode);
            this.wrap(atomLayout);
            if (null != mChildren) {
                for (ViewWrapper child : mChildren) {
                    // isVirtual is already false here, so each child is appended to the
                    // AtomLayout; a virtual child instead hands over its own pending children.
                    addViewToViewTree(child, -1);
                }
                mChildren.clear();
            }
        } else {// 自身有真实父节点
            // 保存children到一个List
            ArrayList<ViewWrapper> realChildren = getRealChildren(this.mYogaNode, new ArrayList<ViewWrapper>());
            // 渲染UI树中：
            // 解绑并删除自身及子节点
            // 初始化自身
            // 添加
            AtomLayout atomLayout = getOrCreateAtomLayout();

            atomLayout.setYogaNode(this.mYogaNode);
            this.wrap(atomLayout);
            // Each real descendant, found through the Yoga tree with virtual levels flattened, is
            // detached from superRealNode's view, or from its pending list when superRealNode is a
            // virtual top node, and appended to this layout in Yoga order.
            for (ViewWrapper realChild : realChildren) {
                superRealNode.removeRealViewFromViewTree(realChild);
                addViewToViewTree(realChild, -1);
            }
            // This node takes the slot its descendants left: countRealNode stops at this node, now
            // real and counted as one, so the index equals the real nodes before it. Example:
            // ancestor children [A real, this] with this holding B and C gives index 1, turning
            // views A, B, C into A, this.
            superRealNode.addViewToViewTree(this, countRealNode(superRealNode, this));
        }
        // From here on children go straight into the layout, so the pending list is dropped.
        mChildren = null;
    }

    private AtomLayout getOrCreateAtomLayout(){
        AtomLayout atomLayout;
        // A preloaded AtomLayout is reused when the runtime has one under "atomLayout"; anything
        // else, null included, falls back to a new instance.
        if (getRuntime().getPreLoadManager() != null) {
            Object o = getRuntime().getPreLoadManager().getPreLoadObject("atomLayout");
            if (o instanceof AtomLayout) {
                atomLayout = (AtomLayout) o;
            } else {
                atomLayout = new AtomLayout(mContext);
            }
        } else {
            atomLayout = new AtomLayout(mContext);
        }

        return atomLayout;
    }

    /**
     * Collects the wrappers that own views under node, in Yoga child order, descending through
     * virtual ChaosLayoutWrapper nodes but stopping at real ones, whose children live in their own
     * view. Each Yoga child's data must be a ViewWrapper or the cast throws. Example: children [A
     * real, V virtual holding B, C] yield [A, B, C].
     */
    protected static ArrayList<ViewWrapper> getRealChildren(YogaNode node, ArrayList<ViewWrapper> result) {
        for (int i = 0; i < node.getChildCount(); i++) {
            ViewWrapper viewWrapper = (ViewWrapper) node.getChildAt(i).getData();
            if (viewWrapper instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) viewWrapper).isVirtual) {
                getRealChildren(node.getChildAt(i), result);
            } else {
                result.add(viewWrapper);
            }
        }
        return result;
    }

    /**
     * Same flattening walk as getRealChildren, but maps each real wrapper to its own Yoga node; a
     * wrapper met twice keeps the later node.
     */
    private static HashMap<ViewWrapper, YogaNode> getChildrenYogaNodes(YogaNode node, HashMap<ViewWrapper, YogaNode> result) {
        for (int i = 0; i < node.getChildCount(); i++) {
            ViewWrapper viewWrapper = (ViewWrapper) node.getChildAt(i).getData();
            if (viewWrapper instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) viewWrapper).isVirtual) {
                getChildrenYogaNodes(node.getChildAt(i), result);
            } else {
                result.put(viewWrapper, node.getChildAt(i));
            }
        }
        return result;
    }

    /**
     * 将自身的children移交给其他AtomView
     *
     * @param position 添加元素的索引
     */
    protected void transferChildren(ChaosLayoutWrapper parent, int position) {
        // A null list means this node was already converted, so nothing moves. With position -1
        // each child is appended in order; otherwise the index advances, so position 2 with [B, C]
        // puts B at 2 and C at 3. Clearing afterwards stops the same children being transferred
        // twice.
        if (null != mChildren) {
            int tmpPos = position;
            for (ViewWrapper child : mChildren) {
                if (tmpPos == -1) {
                    parent.addViewToViewTree(child, tmpPos);
                } else {
                    parent.addViewToViewTree(child, tmpPos++);
                }
            }
            mChildren.clear();
        }
    }

    /**
     * 返回ViewGroup实例
     */
    public ViewGroup getWrapperViewGroup() {
        return unwrap();
    }

    /**
     * 获取给定view的索引
     *
     * @return 如果存在，返回该view的索引，否则返回-1
     */
    private int getChildPosition(ViewWrapper view) {
        // Virtual nodes look in the pending list; real ones compare the wrapped view against each
        // child of the layout with equals. A -1 from either tells addViewToViewTree to append.
        if (isVirtual) {
            return mChildren.indexOf(view);
        } else {
            for (int position = 0; position < unwrap().getChildCount(); position++) {
                if (view.unwrap().equals(unwrap().getChildAt(position))) {
                    return position;
                }
            }
        }
        return -1;
    }

    public void addViewToViewTree(ViewWrapper view, int index) {
        if (isVirtual) {
            // 如果孩子为虚拟节点，将其children移交给自身
            if (view instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) view).isVirtual) {
                ((ChaosLayoutWrapper) view).transferChildren(this, index);
                return;
            }
            // mChildren is set to null only in convertToReal, after the flag is cleared, so this
            // guard only matters there; index -1 appends, and any other index must lie within the
            // list or LinkedList.add throws.
            if (mChildren != null) {
                if (index != -1) {
                    mChildren.add(index, view);
                } else {
                    mChildren.add(view);
                }
            }
        } else {// 添加进UI树中
            // 如果孩子为虚拟节点，交由自身的实际节点处理
            if (view instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) view).isVirtual) {
                ((ChaosLayoutWrapper) view).transferChildren(this, index);
                return;
            }

            // onAddView runs on the child before its view is attached; each attached view gets new
            // LayoutParams built from this wrapper's width and height fields, and index -1
            // appends.
            view.onAddView();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            this.getWrapperViewGroup().addView(view.unwrap(), index, lp);
        }

    }

    public void removeRealViewFromViewTree(ViewWrapper view) {
        // Mirrors addViewToViewTree: a virtual node here is a topmost virtual ancestor, whose
        // views sit in its pending list.
        if (isVirtual) {// 如果当前为虚拟节点，将其从自身的mChildren中删除
            mChildren.remove(view);
        } else {// 删除UI视图树中的对应节点
            getWrapperViewGroup().removeView(view.unwrap());
        }
    }


    /**
     * Both roles return the same Yoga node, because a virtual node still keeps its own place in
     * the Yoga tree.
     */
    public YogaNode getYogaNodeAsParent() {
        return mYogaNode;
    }

    public YogaNode getYogaNodeAsChild() {
        return mYogaNode;
    }

    /**
     * Index in dstParent's flattened view list just after view's existing real descendants: real
     * nodes before view plus those inside it. Example: dstParent children [A real, V virtual
     * holding B, C] and view V give 1 + 2 = 3, so a new child lands after C. The same node on both
     * sides returns -1, an append.
     */
    private int getAddViewPosition(ChaosLayoutWrapper dstParent, ChaosLayoutWrapper view) {
        if (dstParent == view) {
            return -1;
        } else {
            return countRealNode(dstParent, view) + countRealNode(view, null);
        }
    }

    /**
     * Counts views that precede stopNode when parent's wrapper children are flattened: each real
     * child, or child of another type, counts one since its descendants sit in its own view, and
     * each virtual ChaosLayoutWrapper adds its own flattened count. A null stopNode counts the
     * whole subtree.
     */
    private int countRealNode(ChaosLayoutWrapper parent, ChaosLayoutWrapper stopNode) {
        int realChildrenCount = 0;
        if (null != parent.childs) {
            for (NodeWrapper childNode : parent.childs) {
                if (childNode == stopNode) {
                    return realChildrenCount;
                }
                if (childNode instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) childNode).isVirtual) {
                    realChildrenCount += countRealNode((ChaosLayoutWrapper) childNode, stopNode);
                    // If stopNode sat inside this virtual child, the recursive call already
                    // stopped at it, so later siblings must not be counted.
                    if (stopNode != null && containsNode((ChaosLayoutWrapper) childNode, stopNode)) {
                        return realChildrenCount;
                    }
                } else {
                    realChildrenCount++;
                }
            }
        }
        return realChildrenCount;
    }

    /**
     * Depth-first identity search through ChaosLayoutWrapper descendants, real or virtual; other
     * wrapper types are not searched into.
     */
    private static boolean containsNode(ChaosLayoutWrapper node, NodeWrapper target) {
        if (null != node.childs) {
            for (NodeWrapper child : node.childs) {
                if (child == target || (child instanceof ChaosLayoutWrapper
                        && containsNode((ChaosLayoutWrapper) child, target))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addView(ViewWrapper childWrapper) {
        if (childWrapper != null) {
            // Yoga nodes with a measure function cannot take children, so it is cleared before any
            // child is attached.
            getYogaNodeAsParent().setMeasureFunction(null);
            // 渲染时
            if (isVirtual) {
                // 找位置
                ChaosLayoutWrapper superRealNode = this;
                while (superRealNode.parent instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                    superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
                }
                if (superRealNode.parent instanceof ChaosLayoutWrapper && !((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                    superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
                }
                // Computed before addChild so the new child is not yet counted among this node's
                // descendants; with no ChaosLayoutWrapper parent superRealNode is this and the
                // result is -1, an append to the pending list.
                int addPosition = superRealNode.getAddViewPosition(superRealNode, this);
                // 添加
                superRealNode.addViewToViewTree(childWrapper, addPosition);
            } else {
                addViewToViewTree(childWrapper, -1);
            }
            // The Yoga child is always appended, whatever view index was used, and addChild
            // records the wrapper in the child list that countRealNode reads.
            YogaNode yogaNode = childWrapper.getYogaNode();
            int childCount = getYogaNodeAsParent().getChildCount();
            getYogaNodeAsParent().addChildAt(yogaNode, childCount);
            addChild(childWrapper);
        }
    }

    @Override
    public void removeView() {
        // Only nodes under a ChaosLayoutWrapper, or under nothing, are handled here; each further
        // non-null parent in the climb is cast, so ancestors above must also be
        // ChaosLayoutWrapper.
        if (parent == null || parent instanceof ChaosLayoutWrapper) {
            ChaosLayoutWrapper superRealNode = this;
            while (superRealNode.parent != null && ((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
            }
            if (superRealNode.parent != null && !((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
            }
            // 没有真实父节点，直接返回
            if (superRealNode == this) {
                // Reached only when parent is null, since a ChaosLayoutWrapper parent always moves
                // superRealNode at least one step.
                return;
            }
            // 存在，删除
            if (isVirtual) {
                // 保存children到一个List
                mChildren = getRealChildren(mYogaNode, new ArrayList<ViewWrapper>());
                // A virtual node has no view of its own, so each flattened real descendant is
                // detached from the ancestor one by one; the list stays in mChildren for a later
                // re-add through transferChildren.
                for (ViewWrapper v : mChildren) {
                    superRealNode.removeRealViewFromViewTree(v);
                }
            } else {
                superRealNode.removeRealViewFromViewTree(this);
            }
            YogaNodeUtil.removeYogaNode(mYogaNode);
            removeFromParent();
        } else {
            super.removeView();
        }
    }

    @Override
    public void insertBefore(int objectId, int refObjectId) {
        Object child = getObject(objectId);
        Object reference = getObject(refObjectId);
        if (reference instanceof ViewWrapper) {
            ViewWrapper referenceWrapper = (ViewWrapper) reference;

            // A virtual reference has no view, so the insertion point is its first real descendant
            // in Yoga order; with none, firstRealNode is null and the index is counted instead,
            // and the cast to ChaosLayoutWrapper there holds because only a virtual reference
            // yields null.
            ViewWrapper firstRealNode = referenceWrapper;
            //对reference的处理, 如果是虚拟节点, 找到第一个实际节点
            if (referenceWrapper instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) referenceWrapper).isVirtual) {
                ArrayList<ViewWrapper> realChildren = getRealChildren(referenceWrapper.mYogaNode, new ArrayList<ViewWrapper>());
                if (realChildren.size() != 0) {
                    firstRealNode = realChildren.get(0);
                } else {
                    firstRealNode = null;
                }
            }

            // Example: real ancestor views [A, B, C] where this virtual node holds B and C;
            // inserting X before B gives index 1 and views A, X, B, C.
            if (child instanceof ViewWrapper) {
                getYogaNodeAsParent().setMeasureFunction(null);
                //添加uiTree和yoga tree
                if (isVirtual) {
                    // 找位置
                    ChaosLayoutWrapper superRealNode = this;
                    while (superRealNode.parent instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                        superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
                    }
                    if (superRealNode.parent instanceof ChaosLayoutWrapper && !((ChaosLayoutWrapper) superRealNode.parent).isVirtual) {
                        superRealNode = (ChaosLayoutWrapper) superRealNode.parent;
                    }
                    // 用第一个实际节点定位
                    int baseIndex = firstRealNode != null ? superRealNode.getChildPosition(firstRealNode)
                            : countRealNode(superRealNode, (ChaosLayoutWrapper) referenceWrapper);
                    // 添加
                    superRealNode.addViewToViewTree(((ViewWrapper) child), baseIndex);
                } else {
                    // 用第一个实际节点定位
                    int baseIndex = firstRealNode != null ? getChildPosition(firstRealNode)
                            : countRealNode(this, (ChaosLayoutWrapper) referenceWrapper);
                    // 添加
                    this.addViewToViewTree(((ViewWrapper) child), baseIndex);
                }

                // The Yoga node goes before the reference's Yoga node among this node's Yoga
                // children, apart from the flattened view index used above.
                YogaNode yogaNode = ((ViewWrapper) child).getYogaNode();
                int innerIndex = getYogaNodeAsParent().indexOf(referenceWrapper.getYogaNode());
                getYogaNodeAsParent().addChildAt(yogaNode, innerIndex);

                //添加主节点
                insertBefore((NodeWrapper) child, (NodeWrapper) reference);
            }
        }

    }

    @Override
    public void setAttribute(String key, String value) throws AttributeValueException {
        // Only clickable is intercepted, so it goes through setStyleClickable and converts the
        // node; the value is then stored as an attribute.
        if (!key.equals("clickable")) {
            super.setAttribute(key, value);
            return;
        }
        setStyleClickable(value);
        storeAttribute(key, value);
    }


}

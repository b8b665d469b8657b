/*
 * Base for wrappers around an Android ViewGroup that turns id-based child operations from the
 * script runtime into real view changes and keeps the node tree in step. appendChild and
 * insertBefore look the ids up with getObject, call the child's onAddView, attach its view with
 * the child's own width and height, and then record it with addChild or the node-level
 * insertBefore. The focus methods either take or release focus on this group, or pass the request
 * to the parent when no view is wrapped.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.ParserUtils;

public abstract class ViewGroupWrapper extends ViewWrapper {


    public ViewGroupWrapper(Context context) {
        super(context);
    }

    public ViewGroupWrapper(Context context, View view) {
        super(context, view);
    }

    public void addView(ViewWrapper viewWrapper) {

        // onAddView runs before the view is attached, and the child's width and height fields
        // become its layout size.
        if (viewWrapper != null && viewWrapper.unwrap() != null) {
            viewWrapper.onAddView();
            unwrap().addView(viewWrapper.unwrap(), viewWrapper.width, viewWrapper.height);
            addChild(viewWrapper);
        }


    }

    public void setClipChildren(String clipChildren) throws AttributeValueException {

        unwrap().setClipChildren(ParserUtils.attrValueToBoolean(clipChildren));

    }

    public void appendChild(int objectId) {

        Object o = getObject(objectId);
        // Ids that are missing or do not map to a ViewWrapper are ignored without logging.
        if (o != null && o instanceof ViewWrapper) {

            addView((ViewWrapper) o);
        }
    }

    @Override
    public void removeChild(int objectId) {

        Object o = getObject(objectId);
        // Removal is handed to the child's own removeView instead of being done through this
        // group.
        if (o != null && o instanceof ViewWrapper) {
            ((ViewWrapper) o).removeView();
        }

    }

    public void insertBefore(int objectId, int refObjectId) {

        Object obj = getObject(objectId);
        Object refObj = getObject(refObjectId);
        // Nothing happens unless both ids resolve to ViewWrappers.
        if (refObj != null && refObj instanceof ViewWrapper) {
            ViewWrapper refView = (ViewWrapper) refObj;
            if (obj != null && obj instanceof ViewWrapper) {
                ViewWrapper view = (ViewWrapper) obj;
                view.onAddView();
                // Layout params here take the child's own width and height, as in addView.
                ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(view.width, view.height);
                ViewGroup vg = unwrap();
                // If the reference view is not a child of this group, indexOfChild returns -1, and
                // addView then appends the new view at the end.
                vg.addView(view.unwrap(), vg.indexOfChild(refView.unwrap()), lay);
                // The node tree is updated only after the view insert, in the same order as in
                // addView.
                insertBefore((NodeWrapper) obj, (NodeWrapper) refObj);

            }
        }
    }

    public void interceptFocus() {

        ViewGroup viewGroup = unwrap();

        // With no view wrapped, the request climbs to the nearest ViewGroupWrapper parent; it
        // stops at a parent of any other type.
        if (viewGroup == null) {
            if (parent != null && parent instanceof ViewGroupWrapper) {
                ((ViewGroupWrapper) parent).interceptFocus();
            }
            return;
        }
        viewGroup.setFocusable(true);
        viewGroup.setFocusableInTouchMode(true);
        // FOCUS_BEFORE_DESCENDANTS lets the group itself take focus ahead of its children, so
        // requestFocus lands on the group.
        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        viewGroup.requestFocus();
    }

    public void ignoreFocus() {

        ViewGroup viewGroup = unwrap();

        if (viewGroup == null) {
            if (parent != null && parent instanceof ViewGroupWrapper) {
                ((ViewGroupWrapper) parent).ignoreFocus();
            }
            return;
        }
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        viewGroup.clearFocus();
    }

    @Override
    public ViewGroup unwrap() {

        return (ViewGroup) super.unwrap();
    }

}

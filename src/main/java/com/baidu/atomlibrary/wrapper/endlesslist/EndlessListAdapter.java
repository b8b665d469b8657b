/*
 * Adapts a list of JSON item objects to RecyclerView views built from registered cell templates. A
 * template's index in three parallel lists is its view type. Items live in mData, and at most one
 * footer position follows them. onCreateViewHolder asks the operator to build a wrapper tree from
 * a template's commands, and onBindViewHolder copies item values onto the descendants named in the
 * bind map. Data changes update mData first, then call the matching notify method.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.ViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The items of a list: each item's data names its cell template by the value at the type key
 * ("type" unless cell-type-key says otherwise; the first template when it names none and the list is
 * not strict), an item's view is built from that template's commands and filled by its bind map. A
 * fetching or no-more item (their own templates) may follow the data.
 */
public class EndlessListAdapter extends RecyclerView.Adapter<EndlessListAdapter.Holder> {
    private static final String TAG = "EndlessListAdapter";

    static class Holder extends RecyclerView.ViewHolder {
        final ViewWrapper wrapper;

        Holder(View view, ViewWrapper wrapper) {
            super(view);
            this.wrapper = wrapper;
        }
    }

    private EndlessListWrapper mList;
    private IItemWrapperOperator mOperator;
    /**
     * mTypes, mBindMaps and mBuildCommands share indexes: index i is template mTypes.get(i) and
     * also its view type. Entries are therefore only appended or replaced in place, never removed
     * or reordered.
     */
    private final List<String> mTypes = new ArrayList<>();
    private final List<ATOMObject> mBindMaps = new ArrayList<>();
    private final List<ATOMArray> mBuildCommands = new ArrayList<>();
    private final List<ATOMObject> mData = new ArrayList<>();
    private String mTypeKey = "type";
    /**
     * When set, an item whose type names no template gets view type -1 and an empty view, instead
     * of the first template.
     */
    private boolean mStrict;
    private String mStickyHeaderType;
    private String mFetchingTemplateId;
    private String mNoMoreTemplateId;
    /** The template of the extra last item, null while there is none. */
    private String mFooterTemplate;
    private RecyclerView mRecyclerView;

    public EndlessListAdapter(EndlessListWrapper list) {
        mList = list;
    }

    public void setWrapperOperator(IItemWrapperOperator operator) {
        mOperator = operator;
    }

    public void addViewType(String mapId, ATOMObject bindMap, ATOMArray buildCommands) {
        int index = mTypes.indexOf(mapId);
        // Registering a map-id again replaces its bind map and commands but keeps its index, so
        // existing view types stay valid.
        if (index >= 0) {
            mBindMaps.set(index, bindMap);
            mBuildCommands.set(index, buildCommands);
            return;
        }
        mTypes.add(mapId);
        mBindMaps.add(bindMap);
        mBuildCommands.add(buildCommands);
    }

    public ATOMArray getBuildCommandsByMapId(String mapId) {
        int index = mTypes.indexOf(mapId);
        return index < 0 ? null : mBuildCommands.get(index);
    }

    public void setItemTypeMapKey(String key) {
        mTypeKey = key;
    }

    public void setStrictMode(boolean strict) {
        mStrict = strict;
    }

    public void setStickyHeaderType(String type) {
        mStickyHeaderType = type;
    }

    public void setFetchingViewTemplateId(String id) {
        mFetchingTemplateId = id;
    }

    public void setFetchNoMoreDataViewTemplateId(String id) {
        mNoMoreTemplateId = id;
    }

    public void setListData(ATOMArray data) {
        mData.clear();
        // Any footer is dropped, because it would sit after data that is now replaced.
        mFooterTemplate = null;
        appendItems(data);
        notifyDataSetChanged();
    }

    public void appendListData(ATOMArray data) {
        mFooterTemplate = null;
        appendItems(data);
        notifyDataSetChanged();
    }

    private void appendItems(ATOMArray data) {
        insertItems(data, mData.size());
    }

    /**
     * Null entries are skipped, so the returned count can be smaller than data.size(). Inserted
     * items keep their order starting at position, and a null array inserts nothing.
     */
    private int insertItems(ATOMArray data, int position) {
        int count = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            ATOMObject item = data.getATOMObject(i);
            if (item != null) {
                mData.add(position + count++, item);
            }
        }
        return count;
    }

    public void updateItemData(ATOMObject data, int position) {
        if (position >= 0 && position < mData.size()) {
            mData.set(position, data);
            notifyItemChanged(position);
        }
    }

    public void removeItemRange(int start, int count) {
        int end = Math.min(mData.size(), start + count);
        // The range is clipped to the data. With 10 items, removeItemRange(8, 5) removes items 8
        // and 9 and notifies a range of 2. A start past the end, or a count of zero or less, does
        // nothing.
        if (start < 0 || start >= end) {
            return;
        }
        mData.subList(start, end).clear();
        notifyItemRangeRemoved(start, end - start);
    }

    public void insertItemData(ATOMArray data, int start) {
        // The start is clamped to 0..size, so -3 inserts at the front and a start past the end
        // appends.
        int position = Math.max(0, Math.min(start, mData.size()));
        notifyItemRangeInserted(position, insertItems(data, position));
    }

    public void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        // Removing first shifts later items down, so adding at to lands the item at that final
        // index, which is what notifyItemMoved(from, to) expects.
        mData.add(to, mData.remove(from));
        notifyItemMoved(from, to);
    }

    /** Ends the list with the no-more item (also after a failed fetch). */
    public void showNoMoreDataItem(boolean fetchFail) {
        showFooter(mNoMoreTemplateId);
    }

    public void showFetchingStat() {
        showFooter(mFetchingTemplateId);
    }

    private void showFooter(String template) {
        boolean had = mFooterTemplate != null;
        // A template id that was never registered hides the footer, rather than showing an item
        // with no template.
        mFooterTemplate = template != null && mTypes.contains(template) ? template : null;
        if (had) {
            // The footer always sits at mData.size(), so the old one is removed and the new one
            // inserted at the same position.
            notifyItemRemoved(mData.size());
        }
        if (mFooterTemplate != null) {
            notifyItemInserted(mData.size());
        }
    }

    /** The position of the last sticky-header item at or before position, -1 when there is none. */
    int findStickyHeader(int position) {
        // Walks backwards from position, clamped to the last data item so the footer is never
        // read. With no sticky type set, the loop never runs and -1 is returned.
        for (int i = Math.min(position, mData.size() - 1); i >= 0 && mStickyHeaderType != null; i--) {
            if (mStickyHeaderType.equals(mData.get(i).getString(mTypeKey))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooterTemplate != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return mTypes.indexOf(mFooterTemplate);
        }
        int type = mTypes.indexOf(mData.get(position).getString(mTypeKey));
        // An unknown type falls back to template 0 unless the list is strict or has no templates,
        // in which case -1 is returned. For example, with templates [a, b], an item of type c gets
        // 0, or -1 in strict mode.
        return type >= 0 || mStrict || mTypes.isEmpty() ? type : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewWrapper wrapper = null;
        try {
            if (viewType >= 0 && mOperator != null) {
                wrapper = mOperator.generatePackedViewWrapper(mBuildCommands.get(viewType));
                mOperator.batchCommandsExecFinishCallBack();
            }
        } catch (Exception e) {
            // A failed build is logged, and the holder falls back to a blank placeholder view
            // instead of crashing the list.
            LogUtils.e(TAG, "can't build item " + viewType, e);
        }
        View view = wrapper != null && wrapper.unwrap() != null ? wrapper.unwrap() : new View(parent.getContext());
        // Items fill the cross axis. When scrolling vertically, or when no layout manager is known
        // yet, they match the width and wrap the height (-1, -2); when horizontal it is the
        // reverse.
        boolean vertical = mRecyclerView == null || mRecyclerView.getLayoutManager() == null
                || mRecyclerView.getLayoutManager().canScrollVertically();
        view.setLayoutParams(new RecyclerView.LayoutParams(vertical ? -1 : -2, vertical ? -2 : -1));
        return new Holder(view, wrapper);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int type = getItemViewType(position);
        // Placeholder holders, unknown types and the footer are not bound; the footer shows its
        // template exactly as built.
        if (holder.wrapper == null || type < 0 || position >= mData.size()) {
            return;
        }
        ATOMObject item = mData.get(position);
        ATOMObject bindMap = mBindMaps.get(type);
        for (String mapId : bindMap.keySet()) {
            ViewWrapper target = holder.wrapper.findWrapperByMapId(mapId);
            ATOMObject attributes = bindMap.getATOMObject(mapId);
            if (target == null || attributes == null) {
                continue;
            }
            for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                try {
                    // Each bind-map entry maps an attribute name to an item key, and the attribute
                    // is set to the item's value under that key. So {"title": {"text": "name"}}
                    // sets the title element's text to the item's "name".
                    mOperator.setAttribute(target, attribute.getKey(), item.get(String.valueOf(attribute.getValue())));
                } catch (Exception e) {
                    LogUtils.e(TAG, "can't set " + attribute.getKey() + " of " + mapId, e);
                }
            }
        }
        mOperator.batchCommandsExecFinishCallBack();
        // Asks for a new layout, since the bound values can change the item's size.
        holder.itemView.requestLayout();
    }

    /**
     * Drops the data and the references to the list and the operator; registered templates stay.
     */
    public void release() {
        mData.clear();
        mList = null;
        mOperator = null;
    }
}

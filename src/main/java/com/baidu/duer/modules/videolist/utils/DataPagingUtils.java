package com.baidu.duer.modules.videolist.utils;

import com.baidu.duer.modules.videolist.BaseData;

import java.util.List;

/**
 * 分页工具
 */
public class DataPagingUtils {

    /**
     * Items per page. Once the data spills past one page, the first page shows only 12 minus the
     * focus position.
     */
    private static final int MAX_ITEM = 12;

    /**
     * 获取每页开始位置
     *
     * @param listAll  所有数据
     * @param position 用户当前操作的位置
     * @param page     哪一页
     * @return 开始位置
     */
    public static int getPageStartIndex(List<BaseData> listAll, int position, int page) {
        if (isOnePage(listAll, position) || page == 1) {
            return 0;
        }

        // Valid for page 2 and up. Example: 30 items, position 3: page 2 starts at 9, page 3 at
        // 21.
        return getFirstPageCount(listAll, position) + (page - 2) * MAX_ITEM;
    }

    /**
     * 获取总数
     *
     * @param listAll 集合
     * @return 总数
     */
    public static int getCount(List<BaseData> listAll) {
        if (listAll == null) {
            return 0;
        }
        return listAll.size();
    }

    /**
     * 获取总页数
     *
     * @param listAll  集合
     * @param position 当前焦点位置
     * @return 共几页
     */
    public static int getPageCount(List<BaseData> listAll, int position) {
        if (isOnePage(listAll, position)) {
            return 1;
        }
        // Example: 30 items, position 3: the first page holds 9, then ceil(21 / 12) = 2 more, so 3
        // pages.
        return (int) Math.ceil(((float) (getCount(listAll) - getFirstPageCount(listAll, position))) / MAX_ITEM) + 1;
    }

    /**
     * 获取最后一页个数
     *
     * @param listAll  所有数据
     * @param position 焦点位置
     * @return 最后一页个数
     */
    public static int getLastPageCount(List<BaseData> listAll, int position) {
        if (isOnePage(listAll, position)) {
            return listAll.size();
        }
        // Same example: (30 - 9 - 1) % 12 + 1 = 9. The -1/+1 makes a full last page give 12, not
        // 0.
        return (getCount(listAll) - getFirstPageCount(listAll, position) - 1) % MAX_ITEM + 1;
    }

    /**
     * 获取首页个数
     *
     * @param listAll 所有数据
     * @param position 焦点位置
     * @return 默认12个
     */
    public static int getFirstPageCount(List<BaseData> listAll, int position) {
        if (listAll == null || listAll.size() < 1) {
            throw new RuntimeException("please input correct dataAll");
        }

        if (isOnePage(listAll, position)) {
            return listAll.size();
        }

        return MAX_ITEM - position;
    }

    /**
     * 是否一页显示
     *
     * @param listAll 所有数据
     * @param position 焦点位置
     * @return 是否一页显示
     */
    public static boolean isOnePage(List<BaseData> listAll, int position) {
        // The position counts as used slots: position 3 leaves room for 9 items. An empty or null
        // list fits whenever position is 12 or less.
        if (position + getCount(listAll) <= MAX_ITEM) {
            return true;
        }
        return false;
    }
}

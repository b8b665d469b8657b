package com.baidu.atomlibrary.wrapper.endlesslist;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.List;

/**
 * How a list's adapter builds its items' wrappers from template commands and fills them.
 */
public interface IItemWrapperOperator {
    List<ViewWrapper> generateViewWrappers(ATOMArray template) throws Exception;

    ViewWrapper generateEmptyViewWrapper();

    ViewWrapper packWrappers(List<ViewWrapper> children);

    void setAttribute(Wrapper target, String key, Object value) throws Exception;

    void batchCommandsExecFinishCallBack();

    ViewWrapper generatePackedViewWrapper(ATOMArray template) throws Exception;
}

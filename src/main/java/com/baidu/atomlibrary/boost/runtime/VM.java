package com.baidu.atomlibrary.boost.runtime;

import android.view.Choreographer;

import com.baidu.atomlibrary.boost.AtomJavaWrapperRegistry;
import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.preload.PreloadPoolManager;
import com.baidu.atomlibrary.boost.util.AtomChoreographer;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The object table and command executor of one engine, on the main thread.
 * <p>
 * A batch is a JSON array of commands; a command is an array [targetId, "method", arg...]. Target 0 is
 * the VM itself (create, createTextNode, onPageRenderEnd ...), other ids are the objects bound by
 * bind (the negative ones are the abilities). The method is looked up by name on the target's class
 * and its overload chosen by the arguments' JSON types; an argument for an Executor.Callback parameter
 * is the id of a JS callback.
 */
public abstract class VM {

    public interface BatchCommandsExecFinishCallBack {
        void onBatchCommandsExecFinish();
    }

    public static final int ID_VM = 0;

    private final HashMap<Integer, Object> mObjects = new HashMap<>();
    /** While a template's commands run, the objects they create and address live here. */
    private HashMap<Integer, Object> mBatchOpsMap;
    private final List<String> mPreExecMessages = new ArrayList<>();
    private final LinkedList<String> mFrameMessages = new LinkedList<>();
    /** Whether mCommandFrameCallback is waiting for a frame; guarded by mFrameMessages. */
    private boolean mCommandFramePosted = false;
    private final List<BatchCommandsExecFinishCallBack> mFinishCallBacks = new ArrayList<>();

    protected boolean mCommandExecByFrame = false;
    protected PreloadPoolManager mPreloadPoolManager;
    protected AtomJavaWrapperRegistry mMethodInvoker;
    /** Runs one queued batch per frame; posted again while batches wait. */
    protected Choreographer.FrameCallback mCommandFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            String batch;
            synchronized (mFrameMessages) {
                batch = mFrameMessages.poll();
            }
            if (batch != null) {
                flushPreExecCommands();
                execMessage(batch);
                runBatchCommandsExecFinishCallBack();
            }
            synchronized (mFrameMessages) {
                if (!mFrameMessages.isEmpty()) {
                    AtomChoreographer.getInstance().postFrameCallback(AtomChoreographer.CallbackType.DISPATCH_UI, this);
                } else {
                    mCommandFramePosted = false;
                }
            }
        }
    };

    public void bind(int id, Wrapper wrapper) {
        if (mBatchOpsMap != null) {
            mBatchOpsMap.put(id, wrapper);
        } else {
            mObjects.put(id, wrapper);
        }
        wrapper.onBind(this, id);
    }

    /** JS dropped the object: its wrapper is destroyed. */
    public void destroy(int id) {
        Object object = getRawObject(id);
        if (object instanceof Wrapper) {
            ((Wrapper) object).destroy();
        }
        removeObject(id);
    }

    public Object getRawObject(int id) {
        if (mBatchOpsMap != null && mBatchOpsMap.containsKey(id)) {
            return mBatchOpsMap.get(id);
        }
        return id == ID_VM ? this : mObjects.get(id);
    }

    public void removeObject(int id) {
        if (mBatchOpsMap != null && mBatchOpsMap.remove(id) != null) {
            return;
        }
        mObjects.remove(id);
    }

    public AtomJavaWrapperRegistry getMethodInvoker() {
        return mMethodInvoker;
    }

    public PreloadPoolManager getPreLoadManager() {
        return mPreloadPoolManager;
    }

    /** Runs a batch (a JSON array of commands); a failing command is reported and the rest run. */
    public void execMessage(String message) {
        ATOMArray commands;
        try {
            commands = AtomJSON.parseATOMArray(message);
        } catch (RuntimeException e) {
            onError("bad command batch", e);
            return;
        }
        if (commands == null) {
            return;
        }
        for (int i = 0; i < commands.size(); i++) {
            try {
                execCommand(commands.getATOMArray(i), null);
            } catch (Exception e) {
                onError("command failed: " + commands.get(i), e);
            }
        }
    }

    /** A batch to run at a later frame, in order. */
    public void enqueueMessage(String message) {
        boolean post;
        synchronized (mFrameMessages) {
            mFrameMessages.add(message);
            post = !mCommandFramePosted;
            mCommandFramePosted = true;
        }
        if (post) {
            AtomChoreographer.getInstance().postFrameCallback(AtomChoreographer.CallbackType.DISPATCH_UI, mCommandFrameCallback);
        }
    }

    /** A batch written by JS outside an answer; it runs before the next batch. */
    public void enqueuePreExecMessage(String message) {
        synchronized (mPreExecMessages) {
            mPreExecMessages.add(message);
        }
    }

    public void flushPreExecCommands() {
        List<String> messages;
        synchronized (mPreExecMessages) {
            messages = new ArrayList<>(mPreExecMessages);
            mPreExecMessages.clear();
        }
        for (String message : messages) {
            execMessage(message);
        }
    }

    /**
     * Runs one command. With a batchOpsMap, the objects it creates go there instead of the table and
     * are looked up there first, so one template can be built many times with the same ids.
     */
    public void execCommand(ATOMArray command, HashMap<Integer, Object> batchOpsMap) throws Exception {
        if (command == null || command.size() < 2) {
            throw new IllegalArgumentException("command needs a target and a method: " + command);
        }
        HashMap<Integer, Object> outer = mBatchOpsMap;
        mBatchOpsMap = batchOpsMap;
        try {
            Object target = getRawObject(command.getIntValue(0));
            if (target == null) {
                throw new IllegalArgumentException("no object " + command.get(0));
            }
            invokeMethod(target, command.getString(1), new ArrayList<>(command.subList(2, command.size())));
        } finally {
            mBatchOpsMap = outer;
        }
    }

    /**
     * Runs the commands of the list that call method on targetId, and returns the others; unless
     * remove is true, the run ones stay in the result as well.
     */
    public ATOMArray execSpecificCommand(ATOMArray commands, int targetId, String method,
                                         HashMap<Integer, Object> batchOpsMap, boolean remove) {
        ATOMArray rest = AtomJSON.getATOMArray();
        for (int i = 0; i < commands.size(); i++) {
            ATOMArray command = commands.getATOMArray(i);
            if (command.size() >= 2 && command.getIntValue(0) == targetId && method.equals(command.getString(1))) {
                try {
                    execCommand(command, batchOpsMap);
                } catch (Exception e) {
                    onError("command failed: " + command, e);
                }
                if (remove) {
                    continue;
                }
            }
            rest.add(command);
        }
        return rest;
    }

    public void invokeMethod(Object target, String method, ArrayList<Object> args) throws Exception {
        mMethodInvoker.invokeMethod(this, target, method, args);
    }

    public void addBatchCommandsExecFinishCallBack(BatchCommandsExecFinishCallBack callBack) {
        mFinishCallBacks.add(callBack);
    }

    /** Runs and forgets the callbacks added so far; ones added meanwhile wait for the next batch. */
    public void runBatchCommandsExecFinishCallBack() {
        List<BatchCommandsExecFinishCallBack> callBacks = new ArrayList<>(mFinishCallBacks);
        mFinishCallBacks.clear();
        for (BatchCommandsExecFinishCallBack callBack : callBacks) {
            callBack.onBatchCommandsExecFinish();
        }
    }

    public abstract void onEvent(int id, String event, Object param);

    public abstract void onError(String message, Throwable e);

    public abstract void onCallback(int id, Object param);

    public abstract void onTimerCall(int id);

    /** Destroys every bound object. */
    public void onDestroy() {
        for (Object object : new ArrayList<>(mObjects.values())) {
            if (object instanceof Wrapper && ((Wrapper) object).getRuntime() != null) {
                ((Wrapper) object).destroy();
            }
        }
        mObjects.clear();
        mFinishCallBacks.clear();
        synchronized (mFrameMessages) {
            mFrameMessages.clear();
        }
    }
}

package com.rennolix.wanchuan.iptv3.directive;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.systemcontrol.TVSystemDirectiveHandler;

/**
 * 系统控制信令
 */
public class XTVSystemDirectiveHandler extends TVSystemDirectiveHandler {


    /**
     * 处理系统切换信号源信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSwitchSignalSource(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理后退信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleBack(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理退出信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleExit(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理前往信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleGo(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理跳转信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleGotoItem(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理跳转页面信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleGotoPage(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理下一页信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleNextPage(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理开机信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleTurnOn(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理关机信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handlePowerOff(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理休眠信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleHibernate(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理待机信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleStandby(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理重启信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleRestart(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理返回上一页信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handlePreviousPage(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理系统指令信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSystemCommand(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理调整亮度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleAdjustBrightness(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理调整色度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleAdjustColor(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理调整对比度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleAdjustContrast(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理设置亮度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSetBrightness(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理设置色度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSetColor(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理设置对比度信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSetContrast(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * 处理系统软件更新信令
     *
     * @param directive 信令
     * @param callback 处理回调接口
     */
    @Override
    protected void handleSystemSoftwareUpdate(Directive directive, DirectiveHandlerCallback callback) {

    }


}

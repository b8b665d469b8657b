/*
 * Maps TV system directives to one protected hook each, covering navigation, paging, exit and
 * restart, software update, generic commands, power states, picture brightness, contrast and
 * color, and signal-source switching. Each hook is empty, so this class does nothing on its own; a
 * subclass overrides the hooks it supports. Unmatched names are dropped silently. The callback is
 * handed through unchanged, and nothing here completes it.
 */
package com.baidu.duer.commons.dcs.module.tv.systemcontrol;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class TVSystemDirectiveHandler extends DirectiveNamespaceHandler {
    /**
     * Case order has no effect, since each string case matches one exact, case-sensitive name. A
     * null directive.name throws a NullPointerException from the switch before any hook runs.
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        switch (directive.name) {
            // These cases cover in-app navigation and paging: Back, Go, NextPage, PreviousPage,
            // GotoPage and GotoItem. Exit and Restart sit among them but are separate hooks.
            case "Back":
                handleBack(directive, callback);
                break;
            case "Go":
                handleGo(directive, callback);
                break;
            case "NextPage":
                handleNextPage(directive, callback);
                break;
            case "PreviousPage":
                handlePreviousPage(directive, callback);
                break;
            case "Exit":
                handleExit(directive, callback);
                break;
            case "Restart":
                handleRestart(directive, callback);
                break;
            case "SystemSoftwareUpdate":
                handleSystemSoftwareUpdate(directive, callback);
                break;
            case "SystemCommand":
                handleSystemCommand(directive, callback);
                break;
            case "GotoPage":
                handleGotoPage(directive, callback);
                break;
            case "GotoItem":
                handleGotoItem(directive, callback);
                break;
            // The power cases "TurnOn", "PowerOff", "Hibernate" and "Standby" each get their own
            // hook, so a subclass can support some states and leave others as no-ops.
            case "TurnOn":
                handleTurnOn(directive, callback);
                break;
            case "PowerOff":
                handlePowerOff(directive, callback);
                break;
            case "Hibernate":
                handleHibernate(directive, callback);
                break;
            case "Standby":
                handleStandby(directive, callback);
                break;
            // Picture settings come in pairs: a Set hook for an absolute value and an Adjust hook
            // for a relative change, for brightness, contrast and color. An override must handle
            // each member of a pair separately.
            case "SetBrightness":
                handleSetBrightness(directive, callback);
                break;
            case "AdjustBrightness":
                handleAdjustBrightness(directive, callback);
                break;
            case "SetContrast":
                handleSetContrast(directive, callback);
                break;
            case "AdjustContrast":
                handleAdjustContrast(directive, callback);
                break;
            case "SetColor":
                handleSetColor(directive, callback);
                break;
            case "AdjustColor":
                handleAdjustColor(directive, callback);
                break;
            case "SwitchSignalSource":
                handleSwitchSignalSource(directive, callback);
                break;
        }
    }

    /**
     * The default does nothing, so a "SwitchSignalSource" directive has no effect until a subclass
     * overrides this.
     */
    protected void handleSwitchSignalSource(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleAdjustColor(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSetColor(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleAdjustContrast(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSetContrast(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleAdjustBrightness(Directive directive, DirectiveHandlerCallback callback) {
    }

    /**
     * Every remaining hook is likewise empty and never calls the callback. An override that needs
     * to report success or failure must do so itself.
     */
    protected void handleSetBrightness(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleStandby(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleHibernate(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handlePowerOff(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleTurnOn(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleGotoItem(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleGotoPage(Directive directive, DirectiveHandlerCallback callback) {
    }

    /**
     * "SystemCommand" is routed here without inspecting its payload; any interpretation of the
     * command belongs to an override.
     */
    protected void handleSystemCommand(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleSystemSoftwareUpdate(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleRestart(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleExit(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handlePreviousPage(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleNextPage(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleGo(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * Reached only for the exact name "Back"; empty by default, like every other hook in this
     * class.
     */
    protected void handleBack(Directive directive, DirectiveHandlerCallback callback) {
    }
}

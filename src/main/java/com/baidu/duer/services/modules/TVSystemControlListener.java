/*
 * Handles TV navigation directives by mapping the directive name to an action code and sending
 * broadcasts that move between items and pages. The first switch assigns codes 0 to 5. The second
 * switch turns GotoItem and GotoPage into broadcasts built from JSON payload fields, and NextPage
 * and PreviousPage into fixed broadcasts; all four are gated by the handleUi flag. Every
 * directive, known or not, then goes through commonProcess, which closes the assistant window and
 * reports the directive to the recognition callback.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.utils.TVBroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TVSystemControlListener
 * <pre>
 *     1.tv系统控制监听类
 * </pre>
 *
 */
public class TVSystemControlListener implements TVDeviceModule.Listener {
    private static final String TAG = "TVSystemControlListener";
    /**
     * Starts as true; when false, no broadcasts are sent, but directives are still dismissed and
     * reported.
     */
    private boolean handleUi = true;

    public void setHandleUi(boolean handleUi) {
        this.handleUi = handleUi;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        Logs.d(TAG, "handleDirective name:" + directive.getName() + ",raw:" + directive);
        // Stays -1 for unknown names, which matches no case in the second switch.
        int action = -1;

        switch (directive.getName()) {
            case "GotoItem":
                action = 0;
                break;
            case "GotoPage":
                action = 1;
                break;
            case "NextPage":
                action = 2;
                break;
            case "PreviousPage":
                action = 3;
                break;
            // Exit (4) and Back (5) get codes but have no case below, so they only go through
            // commonProcess.
            case "Exit":
                action = 4;
                break;
            case "Back":
                action = 5;
                break;
            default:
                break;
        }

        switch (action) {
            case 0:
                if (handleUi) {
                    goToItem(directive);
                }
                break;
            case 1:
                if (handleUi) {
                    goToPage(directive);
                }
                break;

            case 2:
                if (handleUi) {
                    TVBroadcastUtils.sendNextPageBroadcast(AppScope.getContext());
                }
                break;

            case 3:
                if (handleUi) {
                    TVBroadcastUtils.sendPrePageBroadcast(AppScope.getContext());
                }
                break;
        }

        // Runs for every directive name, including unknown ones and when handleUi is false.
        commonProcess(directive);
    }

    private void commonProcess(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }

    private void goToPage(Directive directive) {
        try {
            // getJSONObject throws JSONException for a missing key rather than returning null, so
            // a missing payload ends in the catch.
            JSONObject payload = directive.jsonObjectDirective.getJSONObject("payload");
            if (payload == null) {
                return;
            }
            // Without a value key nothing is sent. For example, payload {"value":3} sends a
            // goto-page broadcast with 3.
            if (payload.has("value")) {
                int value = payload.getInt("value");
                Logs.e("directive", value + "gotoPage");
                TVBroadcastUtils.sendGotoPageBroadcast(AppScope.getContext(), value);
            }

        } catch (JSONException e) {
            Logs.e(TAG, e.toString());
        }
    }

    private void goToItem(Directive directive) {
        try {
            JSONObject payload = directive.jsonObjectDirective.getJSONObject("payload");

            if (payload == null) {
                return;
            }

            // The three checks are independent, so one payload can send up to three broadcasts.
            if (payload.has("index")) {
                int index = payload.getInt("index");
                TVBroadcastUtils.sendGotoItemBroadcast(AppScope.getContext(), index);
            }

            if (payload.has("url")) {
                String url = payload.getString("url");
                // For example, url "a?x=1&p=4" splits into "a?x=1" and "p=4", and the text after
                // "=" in the second part gives item index 4. A second part without "=" throws
                // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException;
                // both are caught below.
                String[] str = url.split("&");
                if (str.length > 1) {
                    String innerIndex = str[1].split("=")[1];
                    TVBroadcastUtils.sendGotoItemBroadcast(AppScope.getContext(), Integer.parseInt(innerIndex));
                    Logs.e("directive", url);
                }
            }

            // Both keys must be present, and the broadcast takes the row before the column.
            if (payload.has("colIndex") && payload.has("rowIndex")) {
                int colIndex = payload.getInt("colIndex");
                int rowIndex = payload.getInt("rowIndex");
                TVBroadcastUtils.sendRowColumnBroadcast(AppScope.getContext(), rowIndex, colIndex);

            }
        } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // A failure stops the remaining checks, but broadcasts already sent for earlier keys
            // are not undone.
            Logs.e(TAG, e.toString());
        }
    }
}

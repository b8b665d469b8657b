/*
 * Builds picker dialogs for a script runtime and reports the user's choices back as events.
 * pickDate, pickTime and pick each dismiss any dialog already showing and return if the wrapper
 * has no runtime. Otherwise they create a fresh PickerDialog with a matching data provider and
 * attach selection and dismiss listeners, but none of them shows it. The setters and show act on
 * whichever dialog was built last and do nothing before one exists. Choices go out through
 * triggerEvent as "selected" and "dismiss" events, and the dialog is also dismissed when the
 * activity pauses.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.customview.picker.CommonPickerDataProvider;
import com.baidu.atomlibrary.customview.picker.DatePickerDataProvider;
import com.baidu.atomlibrary.customview.picker.PickerDialog;
import com.baidu.atomlibrary.customview.picker.TimePickerDataProvider;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @file PickerWrapper.java
 * @brief PickerWrapper class is for demonstrate picker widget.
 * PickerWrapper has several functional methods, each one builds one kind of picker dialog.
 */

public class PickerWrapper extends Wrapper{

    Context mContext;
    /**
     * The most recently built dialog; each pick method replaces it.
     */
    PickerDialog pickerDialog;

    /**
     * @brief Listener interface for Activity pauses.
     */
    AtomVM.ActivityPauseListener activityPauseListener = new AtomVM.ActivityPauseListener() {
        @Override
        public void onPause() {
            dismiss();
        }
    };

    /**
     * @brief Listener interface for touch event in the dialog.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each touch inside the dialog is reported to the runtime as user interaction;
            // returning false lets the dialog still handle the touch itself.
            if (getRuntime() != null) {
                ((AtomVM)getRuntime()).sendUserInteractEvent();
            }
            return false;
        }
    };

    /**
     * @brief Cannonical constructor .
     */
    public PickerWrapper(Context context){
        mContext = context;
    }

    /**
     * @brief An interface overrite for bonding runtime environment.
     * @param runtime the built vm in runtime environment
     */
    @Override
    public void onBind(VM runtime, int id) {
        // The pause listener is registered on the runtime at bind time and removed again in
        // onDestroy.
        super.onBind(runtime, id);
        ((AtomVM) runtime).addActivityPauseListener(activityPauseListener);
    }

    /**
     * @brief Build date picker dialog.
     * @param def the default data of widget
     * @param max the max data of widget
     * @param min the min data of widget
     */
    public void pickDate(String def, String max, String min){
        // A dialog left open from an earlier call is closed before it is replaced, which runs its
        // dismiss listener.
        if(pickerDialog != null && pickerDialog.isShowing()){
            pickerDialog.dismiss();
        }

        if(getRuntime() == null)
            return;

        DatePickerDataProvider datePickerDataProvider = new DatePickerDataProvider();
        datePickerDataProvider.setDefault(def);
        datePickerDataProvider.setMax(max);
        datePickerDataProvider.setMin(min);
        // The dialog is sized with the runtime's density, which is why a missing runtime stops the
        // build above.
        pickerDialog = new PickerDialog(mContext, datePickerDataProvider, ((AtomVM)getRuntime()).getDensity());
        pickerDialog.setOnTouchListener(onTouchListener);
        pickerDialog.setPickerSelectedListener(new PickerDialog.PickerSelectedListener() {
            @Override
            public void onItemSelected(List<String> values, List<Integer> positions, int columnCount) {
                // Only a three-column year/month/day selection is reported. Each value carries a
                // suffix character that is stripped, so "2021年", "3月", "15日" give "2021-03-15".
                if(columnCount == 3) {
                    String year = values.get(0).replace("年", "");
                    String month = values.get(1).replace("月", "");
                    String date = values.get(2).replace("日","");
                    Date d = new Date();
                    // The day is set to 1 before the month so today's day cannot overflow a
                    // shorter month: on 31 January, setting February directly would roll over into
                    // March. Date years count from 1900 and months from 0, hence the subtractions.
                    d.setDate(1);
                    d.setYear(Integer.parseInt(year) - 1900);
                    d.setMonth(Integer.parseInt(month) - 1);
                    d.setDate(Integer.parseInt(date));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Map<String, Object> map = new HashMap<>();
                    map.put("date", sdf.format(d));
                    triggerEvent("selected", map);
                }
            }
        });

        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the dialog's current selection is parsed the same way and sent under
                // "dismiss".
                List<String> values = ((PickerDialog) dialog).getSelectedValues();
                String year = values.get(0).replace("年", "");
                String month = values.get(1).replace("月", "");
                String date = values.get(2).replace("日","");
                Date d = new Date();
                d.setDate(1);
                d.setYear(Integer.parseInt(year) - 1900);
                d.setMonth(Integer.parseInt(month) - 1);
                d.setDate(Integer.parseInt(date));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Map<String, Object> map = new HashMap<>();
                map.put("date", sdf.format(d));
                triggerEvent("dismiss", map);
            }
        });
    }

    /**
     * @brief Build time picker dialog.
     * @param def the default data of widget
     * @param max the max data of widget
     * @param min the min data of widget
     */
    public void pickTime(String def, String max, String min){
        if(pickerDialog != null && pickerDialog.isShowing()){
            pickerDialog.dismiss();
        }

        if(getRuntime() == null)
            return;

        TimePickerDataProvider timePickerDataProvider = new TimePickerDataProvider();
        timePickerDataProvider.setDefault(def);
        timePickerDataProvider.setMax(max);
        timePickerDataProvider.setMin(min);
        pickerDialog = new PickerDialog(mContext, timePickerDataProvider, ((AtomVM)getRuntime()).getDensity());
        pickerDialog.setOnTouchListener(onTouchListener);
        pickerDialog.setPickerSelectedListener(new PickerDialog.PickerSelectedListener() {
            @Override
            public void onItemSelected(List<String> values, List<Integer> positions, int columnCount) {
                // Only a two-column hour/minute selection is reported, using today's date with
                // hours and minutes replaced: "9时", "5分" give "09:05".
                if(columnCount == 2) {
                    String hr = values.get(0).replace("时", "");
                    String min = values.get(1).replace("分", "");
                    Date d = new Date();
                    d.setHours(Integer.parseInt(hr));
                    d.setMinutes(Integer.parseInt(min));

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Map<String, Object> map = new HashMap<>();
                    map.put("time", sdf.format(d));
                    triggerEvent("selected", map);
                }
            }
        });

        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                List<String> values = ((PickerDialog) dialog).getSelectedValues();
                // Nothing is sent unless at least an hour and a minute value are present.
                if(values != null && values.size() > 1) {
                    String hr = values.get(0).replace("时", "");
                    String min = values.get(1).replace("分", "");
                    Date d = new Date();
                    d.setHours(Integer.parseInt(hr));
                    d.setMinutes(Integer.parseInt(min));

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Map<String, Object> map = new HashMap<>();
                    map.put("time", sdf.format(d));
                    triggerEvent("dismiss", map);
                }
            }
        });
    }

    /**
     * @brief Build general picker dialog.
     */
    public void pick(){
        if(pickerDialog != null && pickerDialog.isShowing()){
            pickerDialog.dismiss();
        }

        if(getRuntime() == null)
            return;

        CommonPickerDataProvider commonPickerDataProvider = new CommonPickerDataProvider();
        pickerDialog = new PickerDialog(mContext, commonPickerDataProvider, ((AtomVM)getRuntime()).getDensity());
        pickerDialog.setOnTouchListener(onTouchListener);
        pickerDialog.setPickerSelectedListener(new PickerDialog.PickerSelectedListener() {
            @Override
            public void onItemSelected(List<String> values, List<Integer> positions, int columnCount) {
                // Values and positions are sent as JSON array strings, with the column count as a
                // number.
                Map<String, Object> map = new HashMap<>();
                ATOMArray valuesArray = AtomJSON.parseATOMArray(values);
                ATOMArray positionsArray = AtomJSON.parseATOMArray(positions);
                map.put("values", valuesArray.toString());
                map.put("positions", positionsArray.toString());
                map.put("column", columnCount);
                triggerEvent("selected", map);
            }
        });

        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Map<String, Object> map = new HashMap<>();
                if(dialog instanceof PickerDialog) {
                    PickerDialog pd = (PickerDialog) dialog;
                    // The selection is included only when there is no confirm bar or the user
                    // confirmed; otherwise "dismiss" still fires, carrying an empty map.
                    if(!pd.isNeedsConfirmBar() || (pd.isNeedsConfirmBar() && pd.isUserConfirmed())) {
                        List<String> selectedValues = pd.getSelectedValues();
                        List<Integer> selectedPosition = pd.getSelectedPositions();
                        ATOMArray valuesArray = AtomJSON.parseATOMArray(selectedValues);
                        ATOMArray positionsArray = AtomJSON.parseATOMArray(selectedPosition);
                        map.put("values", valuesArray.toString());
                        map.put("positions", positionsArray.toString());
                    }
                }
                triggerEvent("dismiss", map);
            }
        });
    }

    public void setColumns(int columns){
        if(pickerDialog != null){
            pickerDialog.setColumns(columns);
        }
    }

    public void setColumnsAndWeights(int columns, ATOMArray weights){
        if(pickerDialog != null){
            // One weight per array entry, independent of columns; negative weights become 1, so
            // [2, -1, 1] becomes [2, 1, 1].
            float[] wws = new float[weights.size()];
            for (int i = 0; i < weights.size(); i++){
                float weight = weights.getFloatValue(i);
                wws[i] = (weight < 0) ? 1 : weight;
            }
            pickerDialog.setColumns(columns, wws);
        }
    }

    public void setItems(int col, ATOMArray items, int selected){
        if(pickerDialog != null){
            List<String> values = new ArrayList<>();
            // Items are copied into a string list; selected is passed through as the initially
            // selected index for that column.
            int size = items.size();
            for(int i = 0; i < size; i++){
                values.add(items.getString(i));
            }
            pickerDialog.setItems(col, values, selected);
        }
    }

    public void setNeedsConfirmBar(String needsConfirmBar){
        if(pickerDialog != null){
            // Matching ignores case, so "TRUE" enables the bar and any other text, such as "yes",
            // disables it.
            pickerDialog.setNeedsConfirmBar(needsConfirmBar.toLowerCase().equals("true"));
        }
    }

    public void show(){
        if(pickerDialog != null){
            pickerDialog.show();
        }
    }

    public void dismiss(){
        if(pickerDialog != null){
            pickerDialog.dismiss();
        }
    }


    /**
     * @brief Destory wrapper for picker.
     */
    @Override
    public void onDestroy() {
        // Closes the dialog, unregisters the pause listener added in onBind and drops the touch
        // listener before the base teardown.
        dismiss();
        ((AtomVM)getRuntime()).removeActivityPauseListener(activityPauseListener);
        onTouchListener = null;
        super.onDestroy();
    }
}

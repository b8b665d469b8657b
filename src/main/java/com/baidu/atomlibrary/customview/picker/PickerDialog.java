/*
 * Shows one NumberPicker per provider column inside a dialog, with an optional OK button above
 * them. rebuild creates the pickers from the provider, and fill gives one column its items for the
 * positions of the columns before it. When a column turns, every column after it is refilled in
 * order, so later columns follow earlier ones, as days follow a month. fill changes the positions
 * list it is given in place, clamping the column's position to its new item count. setColumns
 * always rebuilds, setItems rebuilds only with a CommonPickerDataProvider, and the stored touch
 * listener is handed to each new picker.
 */
package com.baidu.atomlibrary.customview.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.baidu.atomlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of wheel columns from a data provider. Each change tells the listener the values and
 * positions of all columns and the column count; with the confirm bar, OK closes it as confirmed.
 */
public class PickerDialog extends Dialog {

    public interface PickerSelectedListener {
        void onItemSelected(List<String> values, List<Integer> positions, int columnCount);
    }

    private final PickerDataProvider mProvider;
    private final LinearLayout mColumns;
    private final Button mConfirm;
    private final List<NumberPicker> mPickers = new ArrayList<>();
    private float[] mWeights;
    private boolean mNeedsConfirmBar;
    private boolean mUserConfirmed;
    private PickerSelectedListener mListener;
    private View.OnTouchListener mOnTouchListener;

    public PickerDialog(Context context, PickerDataProvider provider, float density) {
        super(context);
        mProvider = provider;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * density);
        root.setPadding(padding, padding, padding, padding);
        mConfirm = new Button(context);
        mConfirm.setText(R.string.atom_picker_confirm);
        mConfirm.setVisibility(View.GONE);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, so isUserConfirmed already reads true when the dismiss is
                // handled; other ways of closing leave it as it was.
                mUserConfirmed = true;
                dismiss();
            }
        });
        // -2 is WRAP_CONTENT; with weight 0 and gravity END the button keeps its own size at the
        // right-hand end of the vertical root.
        root.addView(mConfirm, new LinearLayout.LayoutParams(-2, -2, 0) {{
            gravity = Gravity.END;
        }});
        mColumns = new LinearLayout(context);
        root.addView(mColumns);
        setContentView(root);
        // Builds the first columns from the provider's own count and default positions.
        rebuild();
    }

    public void setColumns(int columns) {
        setColumns(columns, null);
    }

    public void setColumns(int columns, float[] weights) {
        // Weights are kept for later rebuilds too; a null array, or a column past its end, gets
        // weight 1.
        mWeights = weights;
        // Only a CommonPickerDataProvider takes a column count from outside; other providers keep
        // their own count, but the rebuild still applies the new weights.
        if (mProvider instanceof CommonPickerDataProvider) {
            ((CommonPickerDataProvider) mProvider).setColumnCount(columns);
        }
        rebuild();
    }

    public void setItems(int column, List<String> items, int selected) {
        // With any other provider the call changes nothing.
        if (mProvider instanceof CommonPickerDataProvider) {
            ((CommonPickerDataProvider) mProvider).setItems(column, items, selected);
            rebuild();
        }
    }

    public void setNeedsConfirmBar(boolean needs) {
        mNeedsConfirmBar = needs;
        // GONE rather than INVISIBLE, so the hidden button takes no room above the columns.
        mConfirm.setVisibility(needs ? View.VISIBLE : View.GONE);
    }

    public boolean isNeedsConfirmBar() {
        return mNeedsConfirmBar;
    }

    public boolean isUserConfirmed() {
        return mUserConfirmed;
    }

    public void setPickerSelectedListener(PickerSelectedListener listener) {
        mListener = listener;
    }

    /** Sees the touches on the columns. */
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Kept so that pickers made by later rebuilds get the same listener.
        mOnTouchListener = listener;
        for (NumberPicker picker : mPickers) {
            picker.setOnTouchListener(listener);
        }
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (NumberPicker picker : mPickers) {
            positions.add(picker.getValue());
        }
        return positions;
    }

    public List<String> getSelectedValues() {
        List<String> values = new ArrayList<>();
        for (NumberPicker picker : mPickers) {
            String[] shown = picker.getDisplayedValues();
            // A column with no items has no displayed values and gives an empty string; otherwise
            // the value is an index into the array, because every column's minimum is 0.
            values.add(shown == null ? "" : shown[picker.getValue()]);
        }
        return values;
    }

    private void rebuild() {
        // Every rebuild starts from scratch: the old pickers are dropped, and each column returns
        // to the provider's default position.
        mColumns.removeAllViews();
        mPickers.clear();
        List<Integer> positions = new ArrayList<>();
        for (int column = 0; column < mProvider.getColumnCount(); column++) {
            NumberPicker picker = new NumberPicker(getContext());
            picker.setOnTouchListener(mOnTouchListener);
            // Example: weights {2, 1, 1} give the first column half the row; with weights {2} the
            // other two get 1 each, so the first still gets half.
            float weight = mWeights != null && column < mWeights.length ? mWeights[column] : 1;
            // Width 0 with a weight makes the weights alone share out the row's width.
            mColumns.addView(picker, new LinearLayout.LayoutParams(0, -2, weight));
            mPickers.add(picker);
            // The default is added before fill, which reads this column's entry and may clamp it;
            // later columns then see the clamped value.
            positions.add(mProvider.getDefaultPosition(column));
            fill(column, positions);
            // Copied into a final local so the listener knows which column it belongs to.
            final int changed = column;
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldValue, int newValue) {
                    List<Integer> now = getSelectedPositions();
                    // Each later column is refilled with the positions as they stand after the one
                    // before it, re-read every time because fill may have moved it. Example: a day
                    // column at index 30, refilled for a 28-day month, is clamped to index 27.
                    for (int next = changed + 1; next < mPickers.size(); next++) {
                        fill(next, now);
                        now = getSelectedPositions();
                    }
                    // The listener hears once per change, after all later columns are settled.
                    if (mListener != null) {
                        mListener.onItemSelected(getSelectedValues(), now, mPickers.size());
                    }
                }
            });
        }
    }

    /** Gives the column its items for the positions before it, keeping its position where it can. */
    private void fill(int column, List<Integer> positions) {
        NumberPicker picker = mPickers.get(column);
        List<String> items = mProvider.getItems(column, positions);
        // Clamps the wanted position into the new list; an empty list gives 0, because
        // min(position, -1) is raised back to 0.
        int position = Math.max(0, Math.min(positions.get(column), items.size() - 1));
        // Displayed values are cleared before the range changes, so that while the range is
        // changing the picker never indexes the old array outside its length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, items.size() - 1));
        // null for an empty column, so the picker shows its single value 0 as a number instead of
        // an item.
        picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        picker.setValue(position);
        // Writes the clamped position back, so the caller's list and the following columns see
        // where this column really stands.
        positions.set(column, position);
    }
}

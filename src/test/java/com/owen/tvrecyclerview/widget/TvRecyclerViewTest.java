package com.owen.tvrecyclerview.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvRecyclerViewTest {
    // rowSpan, colSpan of items 0..4, set in onBindViewHolder as the app's adapters do
    private static final int[][] SPANS = {{4, 2}, {2, 2}, {2, 1}, {2, 1}, {1, 1}};

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Rect bounds(RecyclerView rv, int position) {
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    @Test
    public void spannableGridPlacesSpansAndDpadMovesTheSelection() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerView rv = new TvRecyclerView(activity);
        rv.setLayoutManager(new SpannableGridLayoutManager(RecyclerView.HORIZONTAL, 0, 4));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new SpannableGridLayoutManager.LayoutParams(-2, -2));
                return new RecyclerView.ViewHolder(v) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.rowSpan = SPANS[position][0];
                lp.colSpan = SPANS[position][1];
            }

            @Override
            public int getItemCount() {
                return SPANS.length;
            }
        });
        rv.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                events.add("pre" + position);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                events.add("sel" + position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                events.add("click" + position);
            }
        });
        rv.setOnInBorderKeyEventListener((direction, focused) -> events.add("border" + direction));
        activity.setContentView(rv, new ViewGroup.LayoutParams(400, 400));
        rv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        // 4 rows of 100 px square cells, filled column by column, first free place first
        assertEquals(new Rect(0, 0, 200, 400), bounds(rv, 0));
        assertEquals(new Rect(200, 0, 400, 200), bounds(rv, 1));
        assertEquals(new Rect(200, 200, 300, 400), bounds(rv, 2));
        assertEquals(new Rect(300, 200, 400, 400), bounds(rv, 3));
        assertEquals(new Rect(400, 0, 500, 100), bounds(rv, 4));

        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            key(code);
        }
        assertEquals(List.of("sel0", "pre0", "sel2", "pre2", "sel3", "pre3", "sel1", "border" + View.FOCUS_UP,
                "pre1", "sel4", "click4"), events);
        // item 4 was scrolled fully into view at the right edge
        assertEquals(new Rect(300, 0, 400, 100), bounds(rv, 4));
    }
}

package com.baidu.duer.modules.videolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.duer.modules.videolist.view.CardRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the video list: its cards on a grid six cells wide, where a recommendation takes
 * two cells and a video one (two rows make a page of twelve cells).
 */
public class CardFragment extends Fragment {
    private static final int COLUMNS = 6;
    private static final String ARG_PAGE = "page";

    private final List<BaseData> page = new ArrayList<>();
    private CardRecyclerView recyclerView;

    /**
     * The page goes in the arguments, so a fragment the fragment manager builds again after the
     * activity is recreated still has its cards.
     */
    public static CardFragment newInstance(List<BaseData> page) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, new ArrayList<>(page));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page.addAll((List<BaseData>) requireArguments().getSerializable(ARG_PAGE));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new CardRecyclerView(inflater.getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return page.get(position) instanceof Recommends ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Focused cards grow beyond their cells.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(new MovieListAdapter(inflater.getContext(), page));
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
    }

    public CardRecyclerView getRecyclerView() {
        return recyclerView;
    }
}

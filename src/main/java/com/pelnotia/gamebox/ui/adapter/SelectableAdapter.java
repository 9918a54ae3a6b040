/*
 * Shows contacts grouped under letter headers, with each group's contacts in a nested
 * non-scrolling RecyclerView that has its own ContactAdapter. Selection taps in any group reach
 * the single SelectionListener set here, which LetterItemClickListener reads through the
 * package-private field.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.LetterInfo;

public class SelectableAdapter extends HeaderFooterAdapter<LetterInfo> {

    private Context context;
    /**
     * Null until setSelectionListener is called, and LetterItemClickListener checks for null
     * before notifying it.
     */
    SelectionListener listener;

    public interface SelectionListener {

        void onSelectionChanged();
    }

    public SelectableAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindItem(ViewHolder holder, LetterInfo letter, int i) {
        TextView tvLetter = (TextView) holder.findView(R.id.tv_letter);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerView);
        // A letter with no contacts hides both its header and its list.
        if (AppUtils.isEmpty(letter.data)) {
            tvLetter.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(letter.letter);
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and a new ContactAdapter are created on every bind, so a
            // recycled row never keeps the previous letter's contacts or click listener.
            recyclerView.setLayoutManager(new NoScrollLayoutManager(this, context));

            ContactAdapter innerAdapter = new ContactAdapter();
            innerAdapter.setOnItemClickListener(new LetterItemClickListener(this, letter, innerAdapter));
            innerAdapter.setItems(letter.data);
            recyclerView.setAdapter(innerAdapter);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_letter;
    }
}

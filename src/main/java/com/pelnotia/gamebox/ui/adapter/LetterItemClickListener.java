/*
 * Toggles a contact's selection when its row in a letter group is tapped, but only for status 0
 * contacts. The toggled row is bound again, and the outer SelectableAdapter's selection listener
 * is told if one is set.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.LetterInfo;

class LetterItemClickListener implements HeaderFooterAdapter.OnItemClickListener {

    final SelectableAdapter letterAdapter;
    final LetterInfo letter;
    final ContactAdapter innerAdapter;

    LetterItemClickListener(SelectableAdapter letterAdapter, LetterInfo letter, ContactAdapter innerAdapter) {
        this.letterAdapter = letterAdapter;
        this.letter = letter;
        this.innerAdapter = innerAdapter;
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes letter.data directly, the same list given to the inner ContactAdapter, so
        // taps on invited or joined contacts do nothing.
        if (letter.data.get(pos).status == 0) {
            letter.data.get(pos).isSelected = !letter.data.get(pos).isSelected;
            innerAdapter.notifyItemChanged(pos);
            if (letterAdapter.listener != null) {
                letterAdapter.listener.onSelectionChanged();
            }
        }
    }
}

package com.pelnotia.gamebox.ui.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.bean.ContactInfo;
import com.pelnotia.gamebox.bean.LetterInfo;
import com.pelnotia.gamebox.ui.adapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The phone's contacts grouped by first letter; each row's button invites that contact.
 */
public class ContactActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        titleBar.setTitle(R.string.invite);

        RecyclerView listView = (RecyclerView) findView(R.id.rcv_contact);
        listView.setLayoutManager(new LinearLayoutManager(this));
        SelectableAdapter adapter = new SelectableAdapter(this);
        adapter.setItems(loadContacts());
        listView.setAdapter(adapter);
    }

    /**
     * One LetterInfo per first letter, in letter order.
     */
    private List<LetterInfo> loadContacts() {
        Map<String, LetterInfo> letters = new TreeMap<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactInfo contact = new ContactInfo();
                contact.name = cursor.getString(0);
                contact.phone = cursor.getString(1);
                String letter = contact.getLetter();
                LetterInfo group = letters.get(letter);
                if (group == null) {
                    group = new LetterInfo();
                    group.letter = letter;
                    letters.put(letter, group);
                }
                group.data.add(contact);
            }
            cursor.close();
        }
        return new ArrayList<>(letters.values());
    }
}

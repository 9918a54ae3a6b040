package com.pelnotia.gamebox.text;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in Latin letters (pinyin without tones); other text passes through.
 */
public class PinyinFormatter {
    private static PinyinFormatter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinFormatter getInstance() {
        if (instance == null) {
            instance = new PinyinFormatter();
        }
        return instance;
    }

    public String format(String text) {
        return text == null ? null : transliterator.transliterate(text);
    }
}

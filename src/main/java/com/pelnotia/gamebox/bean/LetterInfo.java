/*
 * Groups ContactInfo entries under one letter; data starts as an empty list so entries can be
 * added at once.
 */
package com.pelnotia.gamebox.bean;

import java.util.ArrayList;
import java.util.List;

public class LetterInfo {

    public String letter;

    public List<ContactInfo> data = new ArrayList<>();
}

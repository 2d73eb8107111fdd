/*
 * Pairs two hint strings with an Android View, all supplied at construction; there is no
 * no-argument constructor, and the setters let any of the three be swapped later.
 */
package com.ralberex.zgw.entity;

import android.view.View;

public class SpinnerBinder {
    private String hintText;
    private String hintName;
    private View view;

    public SpinnerBinder(String hintText, String hintName, View view) {
        this.hintText = hintText;
        this.hintName = hintName;
        this.view = view;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getHintName() {
        return hintName;
    }

    public void setHintName(String hintName) {
        this.hintName = hintName;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}

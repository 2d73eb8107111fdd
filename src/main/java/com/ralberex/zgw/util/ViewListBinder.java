/*
 * Mutable holder for four values: a view id, a hash code, an index and a dictionary name. The only
 * constructor sets all four, so the field defaults apply only until construction ends.
 */
package com.ralberex.zgw.util;

public class ViewListBinder {
    private int viewId = 0;
    private int hashCode = 0;
    private int index = 0;
    private String dictName = "";

    public ViewListBinder(int viewId, int hashCode, int index, String dictName) {
        this.viewId = viewId;
        this.hashCode = hashCode;
        this.index = index;
        this.dictName = dictName;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}

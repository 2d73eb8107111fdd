package com.ralberex.zgw.entity;

/**
 * One work in a grid or showcase; field names are the server's JSON keys.
 */
public class WorksEntity {
    /**
     * When filled by BaseUtil.convert, keys that are missing or null in the JSON leave 0 and null.
     */
    private int id;
    private String name;
    private String author;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }
}

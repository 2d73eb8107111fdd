package com.ralberex.zgw.entity;

/**
 * One of the user's collections; art_id is the collected work's id.
 */
public class CollectionEntity {
    private int art_id;
    private String name;
    private String author;
    private String url;

    public int getArt_id() {
        return art_id;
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

package com.ralberex.zgw.entity;

/**
 * One banner page: the picture url and the id of the work it opens.
 */
public class BannerEntity {
    /**
     * id names the work to open, not the banner itself.
     */
    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

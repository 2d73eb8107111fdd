package com.ralberex.zgw.entity;

/**
 * One of the user's collections, shown as a work; art_id is the collected work's id.
 */
public class CollectionEntity extends WorksEntity {
    /**
     * Differs from the inherited id; the details screen opens with this one.
     */
    private int art_id;

    public int getArt_id() {
        return art_id;
    }
}

/*
 * Holds a numeric id together with a WorksDetailsEntity and a DownloadRecord, so one object
 * carries both a work's details and its download record. Fields come from the full constructor or
 * the setters; the no-argument constructor leaves id at 0 and both references null.
 */
package com.ralberex.zgw.entity;

import zlc.season.rxdownload2.entity.DownloadRecord;

public class DownloadedEntity {
    private int id;
    private WorksDetailsEntity entity;
    private DownloadRecord record;

    public DownloadedEntity() {
    }

    public DownloadedEntity(int id, WorksDetailsEntity entity, DownloadRecord record) {
        this.id = id;
        this.entity = entity;
        this.record = record;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WorksDetailsEntity getEntity() {
        return entity;
    }

    public void setEntity(WorksDetailsEntity entity) {
        this.entity = entity;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public void setRecord(DownloadRecord record) {
        this.record = record;
    }

    public void update(WorksDetailsEntity entity) {
        if (entity.getId() == this.id) {

        }
    }
}

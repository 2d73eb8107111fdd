/*
 * Groups a painting section's name and description, optional category and catalog strings, and its
 * list of WorksEntity items into one mutable bean.
 */
package com.ralberex.zgw.entity;

import java.util.List;

public class PaintingEntity {
    private String description;
    private String category;
    private String catalog;
    private String name;

    public PaintingEntity() {
    }

    /**
     * Full constructor; the list is stored by reference, so later changes to the caller's list
     * show through getWorksEntities.
     */
    public PaintingEntity(String name, String description, String category, String catalog, List<WorksEntity> worksEntities) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.catalog = catalog;
        this.worksEntities = worksEntities;
    }

    /**
     * Leaves category and catalog null, so callers using this form must accept null from
     * getCategory and getCatalog.
     */
    public PaintingEntity(String name, String description, List<WorksEntity> worksEntities) {
        this.name = name;
        this.description = description;
        this.worksEntities = worksEntities;
    }

    /**
     * Declared after the constructors but still a plain instance field, assigned by both argument
     * constructors and by setWorksEntities.
     */
    private List<WorksEntity> worksEntities;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public List<WorksEntity> getWorksEntities() {
        return worksEntities;
    }

    public void setWorksEntities(List<WorksEntity> worksEntities) {
        this.worksEntities = worksEntities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

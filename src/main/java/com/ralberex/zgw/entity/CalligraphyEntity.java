package com.ralberex.zgw.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A 书法 showcase: name, description, category (a dictionary value) and the works shown under it.
 */
public class CalligraphyEntity {
    private String name;
    private String description;
    private String category;
    /**
     * Empty until the showcase's arts are set, so adapters can size it at once.
     */
    private List<WorksEntity> worksEntities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public List<WorksEntity> getWorksEntities() {
        return worksEntities;
    }

    public void setWorksEntities(List<WorksEntity> worksEntities) {
        this.worksEntities = worksEntities;
    }
}

package com.ralberex.zgw.entity;

/**
 * An author's name, birth, evaluation and profile as the author page shows them.
 */
public class AuthorInfoEntity {
    /**
     * With no setters, the fields can only be filled by reflection, matching names as
     * BaseUtil.convert does.
     */
    private String name;
    private String birth;
    private String evaluate;
    private String profiles;

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getProfiles() {
        return profiles;
    }
}

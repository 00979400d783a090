/*
 * A mutable holder for one doctor's id, name, qualification, strength and portrait address. It has
 * no parsing of its own, so whatever builds it fills each field through the setters, and readers
 * take them back through the getters.
 */
package com.quarivex.morelove.bean;

/**
 * 专家: a doctor of the list ({id, name, qualification, strength, portrait_url}).
 */
public class Expert {
    private int id;
    private String name;
    private String qualification;
    private String strength;
    /**
     * Holds the portrait's address as a plain string; nothing here loads or checks it.
     */
    private String portraitUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}

package com.example.jaitsign.data.initSet;

/** Columns of a patient-list tab (this one: tab 0): colnm holds the "-"-joined column names, visible one "1"/"0" flag each. */
public class Middlelist_o {
    private String visible;
    private String colnm;

    public Middlelist_o() {
    }

    public Middlelist_o(String visible) {
        this.visible = visible;
    }

    public String getVisible() { return visible; }
    public String getcolnm() { return colnm; }
}

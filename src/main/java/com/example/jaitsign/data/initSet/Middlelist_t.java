package com.example.jaitsign.data.initSet;

/** Columns of the patient list in tabs 3 and 5: colnm holds the "-"-joined column names, visible one "1"/"0" flag each. */
public class Middlelist_t {
    private String visible;
    private String colnm;

    public Middlelist_t() {
    }

    public Middlelist_t(String visible) {
        this.visible = visible;
    }

    public String getVisible() { return visible; }
    public String getcolnm() { return colnm; }
}

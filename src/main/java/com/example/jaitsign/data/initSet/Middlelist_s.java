package com.example.jaitsign.data.initSet;

/** Columns of the patient list in tab 4: colnm holds the "-"-joined column names, visible one "1"/"0" flag each. */
public class Middlelist_s {
    private String visible;
    private String colnm;

    public Middlelist_s() {
    }

    public Middlelist_s(String visible) {
        this.visible = visible;
    }

    public String getVisible() { return visible; }
    public String getcolnm() { return colnm; }
}

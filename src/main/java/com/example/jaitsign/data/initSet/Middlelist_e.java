package com.example.jaitsign.data.initSet;

/** Columns of another patient-list tab, in the same shape as Middlelist_o. */
public class Middlelist_e extends Middlelist_o {
    public Middlelist_e() {
    }

    public Middlelist_e(String visible) {
        super(visible);
    }
}

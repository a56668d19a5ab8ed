package com.example.jaitsign.data.initSet;

/** Columns of another patient-list tab, in the same shape as Middlelist_o. */
public class Middlelist_s extends Middlelist_o {
    public Middlelist_s() {
    }

    public Middlelist_s(String visible) {
        super(visible);
    }
}

package com.example.jaitsign.data.initSet;

/** Columns of another patient-list tab, in the same shape as Middlelist_o. */
public class Middlelist_t extends Middlelist_o {
    public Middlelist_t() {
    }

    public Middlelist_t(String visible) {
        super(visible);
    }
}

package com.example.jaitsign.data.initSet;

/** Columns of another patient-list tab, in the same shape as Middlelist_o. */
public class Middlelist_i extends Middlelist_o {
    public Middlelist_i() {
    }

    public Middlelist_i(String visible) {
        super(visible);
    }
}

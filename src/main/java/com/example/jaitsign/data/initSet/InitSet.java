/*
 * Carries the init-set reply: lists of CodeName entries for forms and codes, plus one column
 * description per patient-list tab. Each of the five middlelist fields has its own subclass of
 * Middlelist_o, so the tabs differ in type while sharing the visible and colnm shape. Every field
 * stays null until a setter or a deserializer fills it, so callers get null for any part the reply
 * left out.
 */
package com.example.jaitsign.data.initSet;

import java.util.ArrayList;

/** Answer of getInitSetById: forms, dept/ward codes, list columns per tab and hospital settings. */
public class InitSet {
    private ArrayList<CodeName> bottomlist;
    private ArrayList<CodeName> deptcode;
    private ArrayList<CodeName> wardcode;
    private ArrayList<CodeName> drcode;
    /**
     * Middlelist_o is tab 0 per its own comment; the four subclasses below reuse its visible and
     * colnm fields for the other tabs.
     */
    private Middlelist_o middlelist_o;
    private Middlelist_i middlelist_i;
    private Middlelist_e middlelist_e;
    private Middlelist_t middlelist_t;
    private Middlelist_s middlelist_s;
    private ArrayList<CodeName> initdata;

    public ArrayList<CodeName> getBottomlist() { return bottomlist; }
    public void setBottomlist(ArrayList<CodeName> bottomlist) { this.bottomlist = bottomlist; }
    public ArrayList<CodeName> getDeptcode() { return deptcode; }
    public void setDeptcode(ArrayList<CodeName> deptcode) { this.deptcode = deptcode; }
    public ArrayList<CodeName> getWardcode() { return wardcode; }
    public void setWardcode(ArrayList<CodeName> wardcode) { this.wardcode = wardcode; }
    public void setDrcode(ArrayList<CodeName> drcode) { this.drcode = drcode; }
    public Middlelist_o getMiddlelist_o() { return middlelist_o; }
    public void setMiddlelist_o(Middlelist_o middlelist_o) { this.middlelist_o = middlelist_o; }
    public Middlelist_i getMiddlelist_i() { return middlelist_i; }
    public void setMiddlelist_i(Middlelist_i middlelist_i) { this.middlelist_i = middlelist_i; }
    public Middlelist_e getMiddlelist_e() { return middlelist_e; }
    public void setMiddlelist_e(Middlelist_e middlelist_e) { this.middlelist_e = middlelist_e; }
    public Middlelist_t getMiddlelist_t() { return middlelist_t; }
    public void setMiddlelist_t(Middlelist_t middlelist_t) { this.middlelist_t = middlelist_t; }
    public Middlelist_s getMiddlelist_s() { return middlelist_s; }
    public void setMiddlelist_s(Middlelist_s middlelist_s) { this.middlelist_s = middlelist_s; }
    /**
     * Entries here are CodeName items whose public formdata carries EPT text; note the
     * lowercase-led accessor names, which must be called exactly as written.
     */
    public ArrayList<CodeName> getinitdata() { return initdata; }
    public void setinitdata(ArrayList<CodeName> initdata) { this.initdata = initdata; }
}

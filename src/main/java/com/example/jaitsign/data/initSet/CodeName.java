package com.example.jaitsign.data.initSet;

import java.io.Serializable;

/**
 * A form or a form category of the init set (itemType "form" or "category"). Forms point at their
 * category through parentItemId; formdata holds the EPT text sent with the init set.
 */
public class CodeName implements Serializable {
    private String code;
    private String name;
    private boolean favorite;
    private String itemType;
    private String version;
    private String parentItemId;
    public String formdata;

    public CodeName() {
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getParentItemId() { return parentItemId; }
    public void setParentItemId(String parentItemId) { this.parentItemId = parentItemId; }
}

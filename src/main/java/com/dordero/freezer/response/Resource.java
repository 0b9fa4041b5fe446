/*
 * Holds four plain properties: two ints, the relationResourceIDs string and a creator string. Each
 * sits behind a getter and setter that does no checks or defaulting.
 */
package com.dordero.freezer.response;

/**
 * Package-private, so only classes in com.dordero.freezer.response can use it.
 */
class Resource {
    private int classCategoryId;//精细划分的类目级别ID
    /**
     * allowDownload is an int, not a boolean, and no range is enforced, so the code that reads it
     * decides what each number means.
     */
    private int allowDownload;
    /**
     * Kept as one String, not a list, so any splitting into separate IDs is up to the code that
     * reads it.
     */
    private String   relationResourceIDs;
    private String creator;

    public int getAllowDownload() {
        return allowDownload;
    }

    public void setAllowDownload(int allowDownload) {
        this.allowDownload = allowDownload;
    }

    public int getClassCategoryId() {
        return classCategoryId;
    }

    public void setClassCategoryId(int classCategoryId) {
        this.classCategoryId = classCategoryId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRelationResourceIDs() {
        return relationResourceIDs;
    }

    public void setRelationResourceIDs(String relationResourceIDs) {
        this.relationResourceIDs = relationResourceIDs;
    }


}

package com.dordero.freezer.bean;

/**
 * A dealer row of the dealer list: id, name and thumbnail URL.
 */
public class MyDealerBriefInfo {
    private long id;
    private String name;
    private String thumbnail;

    public MyDealerBriefInfo(long id, String name, String thumbnail) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

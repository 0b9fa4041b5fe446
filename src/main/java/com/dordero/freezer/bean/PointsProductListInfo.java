/*
 * Read-only row of the points shop: id, name, image, required points and market value, all kept as
 * strings, so turning them into numbers is up to the caller.
 */
package com.dordero.freezer.bean;

/**
 * One product that points can be exchanged for (freezer/getProductlist/).
 */
public class PointsProductListInfo {
    private String id;
    private String productName;
    private String productImage;
    private String requiredPoints;
    private String marketValue;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getRequiredPoints() {
        return requiredPoints;
    }

    public String getMarketValue() {
        return marketValue;
    }
}

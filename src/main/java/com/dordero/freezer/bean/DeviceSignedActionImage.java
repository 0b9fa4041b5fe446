package com.dordero.freezer.bean;

import java.io.Serializable;

/**
 * One cell of a sign-in photo grid. type 1 is the "add" cell. isSusses is the upload state:
 * -1 not uploaded yet, 2 uploading, 0 uploaded (httpUrl holds the server path), 1 failed.
 */
public class DeviceSignedActionImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int isSusses = -1;
    private String localUrl;
    private String httpUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSusses() {
        return isSusses;
    }

    public void setIsSusses(int isSusses) {
        this.isSusses = isSusses;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * Two cells show the same photo when both paths match, so a record loaded twice adds no
     * duplicate to the grid.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DeviceSignedActionImage) {
            DeviceSignedActionImage other = (DeviceSignedActionImage) o;
            return type == other.type && same(localUrl, other.localUrl) && same(httpUrl, other.httpUrl);
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

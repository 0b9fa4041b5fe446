package com.dordero.freezer.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One photo of a sign-in record: the server path, or a local file path in a draft.
 */
@Table(name = "signedimage_model", onCreated = "")
public class SignedImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Column(name = "aid", isId = true, autoGen = true, property = "NOT NULL")
    private int aid;
    @Column(name = "imageName")
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}

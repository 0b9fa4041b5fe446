package com.dordero.freezer.bean;

/**
 * The fields of one competitor entry as typed in the form. Getters return "" for null.
 */
public class EditCompetitionInfo {
    private String name;
    private String lableNumber;
    private String number;
    private String phase;
    private String comment;
    private String itemId;

    /**
     * Arguments follow field order: name, label number, number, phase, comment, item id.
     */
    public EditCompetitionInfo(String name, String lableNumber, String number, String phase, String comment, String itemId) {
        this.name = name;
        this.lableNumber = lableNumber;
        this.number = number;
        this.phase = phase;
        this.comment = comment;
        this.itemId = itemId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getLableNumber() {
        return lableNumber == null ? "" : lableNumber;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public String getPhase() {
        return phase == null ? "" : phase;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getItemId() {
        return itemId == null ? "" : itemId;
    }
}

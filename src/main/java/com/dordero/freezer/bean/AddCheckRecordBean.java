/*
 * Holds a sign-in form's choices as strings for the request. The getters turn null into "", so a
 * value set to null still reads as empty.
 */
package com.dordero.freezer.bean;

/**
 * The channel, market and door choices of a sign-in form, sent with checkrecord/addCheckRecord/.
 * Types are dictionary values ("" or "0" = none chosen); switchDoor is 1 open, 2 closed.
 */
public class AddCheckRecordBean {
    /**
     * Starts as "" so an untouched form reads as no choice.
     */
    private String channelType = "";
    private String secondChannelType = "";
    private String thirdChannelType = "";
    private String marketType = "";
    /**
     * Starts at 0, which is neither 1 nor 2 until a door state is set.
     */
    private int switchDoor;

    public String getChannelType() {
        return channelType == null ? "" : channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getSecondChannelType() {
        return secondChannelType == null ? "" : secondChannelType;
    }

    public void setSecondChannelType(String secondChannelType) {
        this.secondChannelType = secondChannelType;
    }

    public String getThirdChannelType() {
        return thirdChannelType == null ? "" : thirdChannelType;
    }

    public void setThirdChannelType(String thirdChannelType) {
        this.thirdChannelType = thirdChannelType;
    }

    public String getMarketType() {
        return marketType == null ? "" : marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public int getSwitchDoor() {
        return switchDoor;
    }

    public void setSwitchDoor(int switchDoor) {
        this.switchDoor = switchDoor;
    }
}

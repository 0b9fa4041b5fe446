package com.lljjcoder.citypickerview.widget.wheel;

/**
 * Wheel changing listener interface
 * <p>
 * <p>The onChanged() method is called whenever current wheel positions is changing:
 * <li> new Wheel position is set
 * <li> Wheel view is scrolled
 * <p>
 * <p>
 * </p>
 */
public interface OnWheelChangingListener {
    /**
     * Callback method to be invoked when current item changing
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

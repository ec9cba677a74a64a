/*
 * Callback that receives one input event as a MotionEventData.
 */
package com.ellelin.mobile.utils.input;

public interface MotionEventListener {
    void onMotionEvent(MotionEventData eventData);
}

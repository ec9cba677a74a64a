package com.ellelin.mobile.utils.input;

/**
 * Crosses the bridge as its ordinal: the order of the constants is part of the native contract.
 * DOWN and UP also stand for a further pointer going down or up; its id is the event's id.
 */
public enum MotionEventType {
    DOWN,
    MOVE,
    UP,
    CANCEL,
    KEY_DOWN,
    KEY_UP,
    WHEEL
}

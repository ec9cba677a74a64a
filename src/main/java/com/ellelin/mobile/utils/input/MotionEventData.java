/*
 * Immutable carrier of one input event handed to a MotionEventListener; the constructor stores
 * every field and each getter returns its field unchanged, the two lists included as the same
 * references.
 */
package com.ellelin.mobile.utils.input;

import java.util.List;

/**
 * One touch, key or wheel event. x and y are the acting pointer's; coordinates hold x, y of every
 * pointer in the order of pointerIds.
 */
public class MotionEventData {
    private final MotionEventType motionEventType;
    private final int x;
    private final int y;
    /**
     * Flattened pairs: with pointerIds [3, 5] the list reads x3, y3, x5, y5, so its size is twice
     * that of pointerIds.
     */
    private final List<Integer> coordinates;
    /**
     * For a DOWN or UP of a further pointer, this is that pointer's id.
     */
    private final int id;
    private final List<Integer> pointerIds;
    private final float force;
    private final int keyCode;
    private final String keyChar;
    private final int wheelDelta;

    /**
     * The lists are kept by reference, so later changes by the caller show through getCoordinates
     * and getPointerIds.
     */
    public MotionEventData(MotionEventType motionEventType, int x, int y, List<Integer> coordinates, int id,
            List<Integer> pointerIds, float force, int keyCode, String keyChar, int wheelDelta) {
        this.motionEventType = motionEventType;
        this.x = x;
        this.y = y;
        this.coordinates = coordinates;
        this.id = id;
        this.pointerIds = pointerIds;
        this.force = force;
        this.keyCode = keyCode;
        this.keyChar = keyChar;
        this.wheelDelta = wheelDelta;
    }

    public MotionEventType getMotionEventType() {
        return motionEventType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Index 2*i is the x of the pointer at pointerIds index i, and 2*i+1 is its y.
     */
    public List<Integer> getCoordinates() {
        return coordinates;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getPointerIds() {
        return pointerIds;
    }

    public float getForce() {
        return force;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getKeyChar() {
        return keyChar;
    }

    public int getWheelDelta() {
        return wheelDelta;
    }
}

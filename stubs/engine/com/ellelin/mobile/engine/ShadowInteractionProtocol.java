/*
 * Each shadowed input callback only forwards its own name and all its arguments to Engine.record.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidUserInteractionApiProtocol's native callbacks. */
@Implements(AndroidUserInteractionApiProtocol.class)
public class ShadowInteractionProtocol {

    @Implementation
    protected static void MotionEventListener_onMotionEvent(long handlerPointer, long ctxPointer, byte[] eventData) {
        Engine.record("MotionEventListener_onMotionEvent", handlerPointer, ctxPointer, eventData);
    }

    @Implementation
    protected static void InputListener_onTextChanged(long handlerPointer, long ctxPointer, String text) {
        Engine.record("InputListener_onTextChanged", handlerPointer, ctxPointer, text);
    }

    @Implementation
    protected static void InputListener_onFinished(long handlerPointer, long ctxPointer, String result) {
        Engine.record("InputListener_onFinished", handlerPointer, ctxPointer, result);
    }
}

package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventListener;

public interface UserInteractionApiProtocol {
    void addMotionEventListener(MotionEventListener listener);

    void removeMotionEventListener(MotionEventListener listener);

    /** Shows the soft keyboard over a text field with this hint. */
    void startTextInput(String hint, boolean singleLine);

    /** Closes the text field; the listeners get its text through onFinished. */
    void finishTextInput();

    void addTextInputListener(InputListener listener);

    void removeTextInputListener(InputListener listener);
}

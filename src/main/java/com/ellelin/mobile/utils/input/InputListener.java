/*
 * Callbacks for text input: each edit, then the final result.
 */
package com.ellelin.mobile.utils.input;

public interface InputListener {
    void onTextChanged(String text);

    void onFinished(String result);
}

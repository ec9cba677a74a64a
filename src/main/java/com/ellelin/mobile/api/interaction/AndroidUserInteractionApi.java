/*
 * Maps Android input to the engine's MotionEventData and runs a temporary text field for typing.
 * onMotionEvent and onKeyEvent each build one MotionEventData and hand it at once, on the caller's
 * thread, to every motion listener. startTextInput and finishTextInput post their work to the UI
 * thread, where the single textField is created, watched and removed. While a field is open, each
 * edit sends its whole text to the input listeners through onTextChanged; closing it sends the
 * final text through onFinished.
 */
package com.ellelin.mobile.api.interaction;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellelin.mobile.utils.ListenerList;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the activity's touch, wheel and key events into MotionEventData, and runs the soft
 * keyboard over a text field for text input. The constructor registers this object as the
 * instance AndroidUserInteractionApiProtocol supplies.
 */
public class AndroidUserInteractionApi implements UserInteractionApiProtocol {
    private final ListenerList<MotionEventListener> motionEventListeners = new ListenerList<>();
    private final ListenerList<InputListener> inputListeners = new ListenerList<>();
    private final Activity activity;
    /**
     * The one open text field, or null; it is read and written only on the UI thread, inside the
     * runOnUiThread tasks and the field's own listeners.
     */
    private EditText textField;

    public AndroidUserInteractionApi(Activity activity) {
        this.activity = activity;
        // The supplier returns this very object, so callers of the protocol reach the activity it
        // was built with.
        AndroidUserInteractionApiProtocol.initialize(() -> this);
    }

    /** Takes a touch event, or a generic one of which only the wheel is passed on. */
    public void onMotionEvent(MotionEvent event) {
        MotionEventType type;
        // Extra fingers going down or up count as DOWN and UP, just like the first finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = MotionEventType.DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                type = MotionEventType.MOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                type = MotionEventType.UP;
                break;
            case MotionEvent.ACTION_CANCEL:
                type = MotionEventType.CANCEL;
                break;
            case MotionEvent.ACTION_SCROLL:
                type = MotionEventType.WHEEL;
                break;
            default:
                // Any other action, such as hover, produces no event.
                return;
        }
        // The action index picks the pointer that went down or up; for MOVE it is 0, so the first
        // pointer stands as the main one.
        int index = event.getActionIndex();
        // Coordinates are flattened as x0, y0, x1, y1 in the order of pointerIds: two fingers at
        // (10,20) and (30,40) give [10,20,30,40].
        List<Integer> coordinates = new ArrayList<>();
        List<Integer> pointerIds = new ArrayList<>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // The int cast truncates fractional pixels, so 10.9 becomes 10.
            coordinates.add((int) event.getX(i));
            coordinates.add((int) event.getY(i));
            pointerIds.add(event.getPointerId(i));
        }
        // Only the vertical wheel axis is read, rounded: an axis value of -1.0 gives -1, and 0.4
        // gives 0.
        int wheelDelta = type == MotionEventType.WHEEL ? Math.round(event.getAxisValue(MotionEvent.AXIS_VSCROLL)) : 0;
        // Key code 0 and no text, since this is not a key event.
        send(new MotionEventData(type, (int) event.getX(index), (int) event.getY(index), coordinates,
                event.getPointerId(index), pointerIds, event.getPressure(index), 0, null, wheelDelta));
    }

    public void onKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE, which carries repeated keys or a whole string in one event, is dropped,
        // so only DOWN and UP reach the listeners.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return;
        }
        // getUnicodeChar is 0 for keys with no character, such as arrows, and the text is then
        // null; Character.toChars turns a code point above the BMP into a surrogate pair.
        int unicode = event.getUnicodeChar();
        send(new MotionEventData(event.getAction() == KeyEvent.ACTION_DOWN ? MotionEventType.KEY_DOWN : MotionEventType.KEY_UP,
                0, 0, null, 0, null, 0f, event.getKeyCode(), unicode != 0 ? new String(Character.toChars(unicode)) : null, 0));
    }

    /**
     * Each listener receives the same data object, in turn.
     */
    private void send(MotionEventData data) {
        for (MotionEventListener listener : motionEventListeners) {
            listener.onMotionEvent(data);
        }
    }

    @Override
    public void addMotionEventListener(MotionEventListener listener) {
        motionEventListeners.add(listener);
    }

    @Override
    public void removeMotionEventListener(MotionEventListener listener) {
        motionEventListeners.remove(listener);
    }

    @Override
    public void startTextInput(String hint, boolean singleLine) {
        // All view work is posted to the UI thread, so this may be called from any thread.
        activity.runOnUiThread(() -> {
            // Closes any open field first, so its listeners get onFinished with its text and at
            // most one field ever exists.
            finish();
            textField = new EditText(activity);
            textField.setHint(hint);
            textField.setSingleLine(singleLine);
            textField.setInputType(singleLine ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // IME_ACTION_DONE gives the keyboard a done key, and pressing it reaches the editor
            // action listener below.
            textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            textField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Called on the UI thread after each edit, with the field's whole text rather than
                // just the change.
                @Override
                public void afterTextChanged(Editable text) {
                    for (InputListener listener : inputListeners) {
                        listener.onTextChanged(text.toString());
                    }
                }
            });
            // Any editor action, including Enter on a single-line field, closes the field;
            // returning true consumes the action.
            textField.setOnEditorActionListener((view, actionId, event) -> {
                finish();
                return true;
            });
            // Laid over the activity's content, full width and as tall as its text.
            activity.addContentView(textField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textField.requestFocus();
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
            // show it.
            keyboard().showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    @Override
    public void finishTextInput() {
        activity.runOnUiThread(this::finish);
    }

    private void finish() {
        // With no open field this does nothing, so finishTextInput may be called freely.
        if (textField == null) {
            return;
        }
        // textField is cleared before anything else, so a nested finish, such as one reached from
        // a listener, returns at once instead of removing the field twice.
        EditText field = textField;
        textField = null;
        // The window token is read while the field is still attached.
        keyboard().hideSoftInputFromWindow(field.getWindowToken(), 0);
        ((ViewGroup) field.getParent()).removeView(field);
        for (InputListener listener : inputListeners) {
            listener.onFinished(field.getText().toString());
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void addTextInputListener(InputListener listener) {
        inputListeners.add(listener);
    }

    @Override
    public void removeTextInputListener(InputListener listener) {
        inputListeners.remove(listener);
    }
}

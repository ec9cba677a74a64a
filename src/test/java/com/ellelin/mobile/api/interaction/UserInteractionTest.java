/*
 * Checks that input on the activity reaches the engine as serialized callbacks. Touch, key and
 * wheel events arrive as MotionEventListener_onMotionEvent, and soft-keyboard text arrives as
 * InputListener callbacks. Before each test the game starts, its activity is kept, a handle is
 * linked and motion listener (5, 7) is registered. event() decodes the newest motion callback's
 * bytes into one space-separated line, so each case is compared against a single string.
 */
package com.ellelin.mobile.api.interaction;

import static com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.engine.Callbacks;
import com.ellelin.mobile.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInteractionTest {
    /**
     * The activity returned by startGame; events are dispatched to it and the text field is looked
     * up in it.
     */
    private BaseActivity activity;
    private int h;

    @Before
    public void start() {
        // Keeps the activity that startGame returns.
        activity = Engine.startGame().get();
        h = link();
        addMotionEventListener(h, 5, 7);
    }

    /** The newest event as the engine reads it: pointers, null flag, then each field in order. */
    private String event() throws IOException {
        // Settles first so the dispatched event's callback is recorded before the newest one is
        // read.
        Engine.settle();
        Engine.Call call = Engine.last("MotionEventListener_onMotionEvent");
        DataInputStream in = Callbacks.in(call.args[2]);
        // A nullable int is a flag followed by the int only when the flag is false. For example,
        // the down event at (10, 20) with pressure 1 decodes as "5,7 false 0 10 20 [10, 20] 0 [0]
        // 1.0 0 null 0".
        return call.args[0] + "," + call.args[1] + " " + in.readBoolean() + " " + (in.readBoolean() ? "null" : in.readInt())
                + " " + in.readInt() + " " + in.readInt() + " " + ints(in) + " " + in.readInt() + " " + ints(in)
                + " " + in.readFloat() + " " + in.readInt() + " " + readString(in) + " " + in.readInt();
    }

    /**
     * A nullable int list is a null flag, a count, then each element with its own null flag. So
     * [10, 20] is false, 2, false, 10, false, 20.
     */
    private static String ints(DataInputStream in) throws IOException {
        if (in.readBoolean()) {
            return "null";
        }
        List<Integer> list = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            list.add(in.readBoolean() ? null : in.readInt());
        }
        return list.toString();
    }

    /**
     * The varargs are flattened groups of four: id, x, y, pressure. count is length / 4, so any
     * trailing partial group is ignored. Every pointer gets the same vertical-scroll axis value.
     */
    private static MotionEvent event(int action, float vscroll, float... idXYPressure) {
        int count = idXYPressure.length / 4;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXYPressure[4 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXYPressure[4 * i + 1];
            coords[i].y = idXYPressure[4 * i + 2];
            coords[i].pressure = idXYPressure[4 * i + 3];
            coords[i].setAxisValue(MotionEvent.AXIS_VSCROLL, vscroll);
        }
        // Down and event times are 0, and x and y precision are 1; the meta state, button state,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchReachesTheEngineUntilRemoved() throws IOException {
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0, 10, 20, 1));
        assertEquals("5,7 false 0 10 20 [10, 20] 0 [0] 1.0 0 null 0", event());
        // After removal, the up event adds no callback, so the count stays at 1.
        removeMotionEventListener(h, 5, 7);
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0, 10, 20, 1));
        Engine.settle();
        assertEquals(1, Engine.calls("MotionEventListener_onMotionEvent").size());
    }

    @Test
    public void aSecondPointerGoingUpCarriesItsIdAndEveryPointer() throws IOException {
        // Pointer index 1 is shifted into the action's index bits, so the second pointer, id 3, is
        // the one going up. The result carries id 3, the coordinates of both pointers [1, 2, 30,
        // 40] and the ids [0, 3].
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0,
                0, 1, 2, 1, 3, 30, 40, 0.5f));
        assertEquals("5,7 false 2 30 40 [1, 2, 30, 40] 3 [0, 3] 0.5 0 null 0", event());
    }

    @Test
    public void keysAndTheWheelHaveTheirOwnFields() throws IOException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // A key event has no pointers, so both lists are null; key A gives code 29 and character
        // "a".
        assertEquals("5,7 false 4 0 0 null 0 null 0.0 29 a 0", event());
        // The wheel's vertical scroll of -1 appears only in the last field.
        activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, -1, 0, 3, 4, 0));
        assertEquals("5,7 false 6 3 4 [3, 4] 0 [0] 0.0 0 null -1", event());
    }

    private EditText field() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The text field is taken as the last child added to the content view.
        return (EditText) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void softKeyboardTextReachesTheEngine() {
        addTextInputListener(h, 8, 9);
        // The field shows the hint it was given, and the soft keyboard opens with it.
        startTextInput(h, "Name", true);
        Engine.settle();
        EditText field = field();
        assertEquals("Name", field.getHint().toString());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        field.setText("Ann");
        Engine.settle();
        assertEquals("Ann", Engine.last("InputListener_onTextChanged").args[2]);
        finishTextInput(h);
        Engine.settle();
        assertEquals("Ann", Engine.last("InputListener_onFinished").args[2]);
        // Finishing detaches the field from its parent and hides the keyboard.
        assertNull(field.getParent());
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // The keyboard's Done key finishes too.
        startTextInput(h, "City", false);
        Engine.settle();
        field().setText("Oslo");
        // The Done editor action finishes input just as finishTextInput does, which makes two
        // onFinished calls in all.
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        Engine.settle();
        assertEquals("Oslo", Engine.last("InputListener_onFinished").args[2]);
        assertEquals(2, Engine.calls("InputListener_onFinished").size());
    }
}

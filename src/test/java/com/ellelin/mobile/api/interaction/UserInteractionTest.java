package com.ellelin.mobile.api.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Callbacks;
import com.ellelin.mobile.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UserInteractionTest {
    private BaseActivity activity;
    private int h;

    @Before
    public void start() {
        activity = Engine.startGame().get();
        h = AndroidUserInteractionApiProtocol.link();
        AndroidUserInteractionApiProtocol.addMotionEventListener(h, 5, 7);
    }

    private DataInputStream event() throws IOException {
        Engine.settle();
        Engine.Call call = Engine.last("MotionEventListener_onMotionEvent");
        assertEquals(5L, call.args[0]);
        assertEquals(7L, call.args[1]);
        DataInputStream in = Callbacks.in(call.args[2]);
        assertFalse(in.readBoolean());
        assertFalse(in.readBoolean());
        return in;
    }

    private static void assertInts(DataInputStream in, int... values) throws IOException {
        assertFalse(in.readBoolean());
        assertEquals(values.length, in.readInt());
        for (int value : values) {
            assertFalse(in.readBoolean());
            assertEquals(value, in.readInt());
        }
    }

    @Test
    public void touchReachesTheEngineUntilRemoved() throws IOException {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        DataInputStream in = event();
        assertEquals(0, in.readInt()); // DOWN
        assertEquals(10, in.readInt());
        assertEquals(20, in.readInt());
        assertInts(in, 10, 20);
        assertEquals(0, in.readInt());
        assertInts(in, 0);
        assertEquals(1f, in.readFloat(), 0f);
        assertEquals(0, in.readInt());
        assertNull(ObjectMapper.readString(in));
        assertEquals(0, in.readInt());

        AndroidUserInteractionApiProtocol.removeMotionEventListener(h, 5, 7);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
        Engine.settle();
        assertEquals(1, Engine.calls("MotionEventListener_onMotionEvent").size());
    }

    @Test
    public void aSecondPointerGoingUpCarriesItsIdAndEveryPointer() throws IOException {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 3;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 1;
        coords[0].y = 2;
        coords[1].x = 30;
        coords[1].y = 40;
        coords[1].pressure = 0.5f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        DataInputStream in = event();
        assertEquals(2, in.readInt()); // UP
        assertEquals(30, in.readInt());
        assertEquals(40, in.readInt());
        assertInts(in, 1, 2, 30, 40);
        assertEquals(3, in.readInt());
        assertInts(in, 0, 3);
        assertEquals(0.5f, in.readFloat(), 0f);
    }

    @Test
    public void keysAndTheWheelHaveTheirOwnFields() throws IOException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        DataInputStream in = event();
        assertEquals(4, in.readInt()); // KEY_DOWN
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        assertTrue(in.readBoolean());
        assertEquals(0, in.readInt());
        assertTrue(in.readBoolean());
        assertEquals(0f, in.readFloat(), 0f);
        assertEquals(KeyEvent.KEYCODE_A, in.readInt());
        assertEquals("a", ObjectMapper.readString(in));

        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.id = 0;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[]{pointer}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, 0, 0, 0, 0));
        in = event();
        assertEquals(6, in.readInt()); // WHEEL
        in.skipBytes(8);
        assertInts(in, 0, 0);
        in.skipBytes(4);
        assertInts(in, 0);
        in.skipBytes(8);
        assertNull(ObjectMapper.readString(in));
        assertEquals(-1, in.readInt());
    }

    private EditText field() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (EditText) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void softKeyboardTextReachesTheEngine() {
        AndroidUserInteractionApiProtocol.addTextInputListener(h, 8, 9);
        AndroidUserInteractionApiProtocol.startTextInput(h, "Name", true);
        Engine.settle();
        EditText field = field();
        assertEquals("Name", field.getHint().toString());
        field.setText("Ann");
        Engine.settle();
        assertEquals("Ann", Engine.last("InputListener_onTextChanged").args[2]);
        AndroidUserInteractionApiProtocol.finishTextInput(h);
        Engine.settle();
        assertEquals("Ann", Engine.last("InputListener_onFinished").args[2]);
        assertNull(field.getParent());

        // The keyboard's Done key finishes too.
        AndroidUserInteractionApiProtocol.startTextInput(h, "City", false);
        Engine.settle();
        field = field();
        field.setText("Oslo");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Engine.settle();
        assertEquals("Oslo", Engine.last("InputListener_onFinished").args[2]);
        assertEquals(2, Engine.calls("InputListener_onFinished").size());
    }
}

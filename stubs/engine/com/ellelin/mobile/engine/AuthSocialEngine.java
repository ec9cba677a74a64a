package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.authentication.AndroidAuthenticationProtocol;
import com.ellelin.mobile.api.authentication.AuthenticationTypes;
import com.ellelin.mobile.api.social.AndroidGameServicesProtocol;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's use of the authentication and game services Protocols at start. */
public final class AuthSocialEngine {

    private AuthSocialEngine() {
    }

    static void start() {
        int auth = AndroidAuthenticationProtocol.link();
        Engine.print("authentication: linked handle " + auth);
        Engine.print("authentication: getAvailableAuthentications -> "
                + Arrays.toString(AndroidAuthenticationProtocol.getAvailableAuthentications(auth)));
        AndroidAuthenticationProtocol.getSignInCredentialState(auth, type(AuthenticationTypes.GOOGLE), 1, 0);
        int games = AndroidGameServicesProtocol.link();
        Engine.print("social: linked handle " + games);
        AndroidGameServicesProtocol.isSignedIn(games, 2, 0);
    }

    /** An AuthenticationTypes as the engine sends it: not null, then its ordinal. */
    public static byte[] type(AuthenticationTypes type) {
        MemoryOutputStream bytes = new MemoryOutputStream();
        bytes.writeBoolean(false);
        bytes.writeInt(type.ordinal());
        return bytes.getByteArray();
    }

    /** A UserInfo as the engine reads it: not null, then exactly this many strings. */
    public static List<String> userInfo(byte[] bytes, int fields) {
        DataInputStream in = DeviceEngine.read(bytes);
        List<String> values = new ArrayList<>();
        try {
            if (in.readBoolean()) {
                throw new IllegalStateException("null UserInfo");
            }
            for (int i = 0; i < fields; i++) {
                values.add(ObjectMapper.readString(in));
            }
            if (in.available() > 0) {
                throw new IllegalStateException(in.available() + " bytes after the UserInfo");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}

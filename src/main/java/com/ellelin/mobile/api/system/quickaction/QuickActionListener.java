/*
 * Callback receiving a tapped shortcut's type and its user info map.
 */
package com.ellelin.mobile.api.system.quickaction;

import java.util.Map;

public interface QuickActionListener {
    void onFetchQuickAction(String type, Map<String, String> userInfo);
}

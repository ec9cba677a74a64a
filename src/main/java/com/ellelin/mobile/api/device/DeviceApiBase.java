/*
 * Empty abstract base class with no members or behavior.
 */
package com.ellelin.mobile.api.device;

public abstract class DeviceApiBase {
}

// Stand-in for the consent SDK's TCF data.
package com.usercentrics.sdk.services.tcf.interfaces;

import java.util.List;

/** The TC string and the TCF vendors with their consents. */
public final class TCFData {
    private final String tcString;
    private final List<TCFVendor> vendors;

    public TCFData(String tcString, List<TCFVendor> vendors) {
        this.tcString = tcString;
        this.vendors = vendors;
    }

    public String g() {
        return tcString;
    }

    public List<TCFVendor> i() {
        return vendors;
    }
}

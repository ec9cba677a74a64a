// Stand-in for the consent SDK's answer from a banner.
package c7;

import com.usercentrics.sdk.UsercentricsServiceConsent;

import java.util.List;

/** The consents after the user closed a banner, and how the user closed it. */
public final class n0_2 {
    private final List<UsercentricsServiceConsent> consents;
    private final z0_2 interaction;

    n0_2(List<UsercentricsServiceConsent> consents, z0_2 interaction) {
        this.consents = consents;
        this.interaction = interaction;
    }

    public List<UsercentricsServiceConsent> a() {
        return consents;
    }

    public z0_2 b() {
        return interaction;
    }
}

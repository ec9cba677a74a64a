/*
 * Implements the offerwall protocol on the offerwall SDK: connects it with the engine's config,
 * loads and shows placements, and passes on the user's id, segment and privacy choices.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;
import com.offerwall.sdk.Offerwall;

/**
 * Each call is forwarded to a single offerwall SDK instance, and the SDK's callbacks are
 * translated into the protocol's listeners.
 */
public final class AndroidOfferwallApi implements OfferwallProtocol {
  private final Offerwall offerwall;

  public AndroidOfferwallApi(BaseActivity activity) {
    offerwall = new Offerwall(activity);
  }

  @Override
  public void init(OfferwallConfig config, final OfferwallInitListener listener) {
    // Properties are strings, so true becomes "true". The child flags are set before connect is
    // called.
    offerwall.setProperty("child_directed", String.valueOf(config.isChildDirected()));
    offerwall.setProperty("child_or_age_unknown", String.valueOf(config.isChildOrAgeUnknown()));
    // Callbacks map one to one: success, failure and warning. For failure and warning the numeric
    // code is dropped, and only the message reaches the listener.
    offerwall.connect(config.getSdkKey(), config.getUserId(), config.getPlacements(),
            new Offerwall.ConnectListener() {
      @Override
      public void onConnectSuccess() {
        listener.onSuccess();
      }

      @Override
      public void onConnectFailure(int code, String message) {
        listener.onFailure(message);
      }

      @Override
      public void onConnectWarning(int code, String message) {
        listener.onWarning(message);
      }
    });
  }

  @Override
  public boolean isOfferwallReady(String placement) {
    return offerwall.isContentReady(placement);
  }

  @Override
  public void requestOfferwall(String placement, final OfferwallRequestListener listener) {
    // Unlike connect, a failed request passes both the placement and the code on to the listener.
    offerwall.requestContent(placement, new Offerwall.ContentListener() {
      @Override
      public void onContentReady(String placement) {
        listener.onSuccess(placement);
      }

      @Override
      public void onRequestFailure(String placement, int code, String message) {
        listener.onFailure(placement, code, message);
      }
    });
  }

  @Override
  public void setCcpaCompliance(boolean ccpa) {
    offerwall.setProperty("ccpa", String.valueOf(ccpa));
  }

  @Override
  public void setGdprApplies(boolean gdpr) {
    offerwall.setProperty("gdpr_applies", String.valueOf(gdpr));
  }

  @Override
  public void setUserConsent(boolean consent) {
    offerwall.setProperty("user_consent", String.valueOf(consent));
  }

  @Override
  public void setUserId(String userId, final OfferwallUserIdListener listener) {
    // The outcome is reported only through the listener, as success or failure with a message.
    offerwall.setUserId(userId, new Offerwall.UserIdListener() {
      @Override
      public void onSetUserIdSuccess() {
        listener.onSetUserIdSuccess();
      }

      @Override
      public void onSetUserIdFailure(String message) {
        listener.onSetUserIdFailure(message);
      }
    });
  }

  @Override
  public void setUserSegment(OfferwallUserSegment userSegment) {
    // String.valueOf uses the segment's toString, or gives "null" for a null segment.
    offerwall.setProperty("user_segment", String.valueOf(userSegment));
  }

  @Override
  public void showOfferwall(String placement, OfferwallShowListener listener) {
    // When showContent returns false, the listener is told the placement was not ready. When the
    // offerwall later closes, onOfferwallClosed is called through the method reference.
    if (!offerwall.showContent(placement, listener::onOfferwallClosed)) {
      listener.onOfferwallNotReady(placement);
    }
  }
}

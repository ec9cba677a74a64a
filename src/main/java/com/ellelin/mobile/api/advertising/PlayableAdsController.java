/*
 * Plays a playable ad in PlayableAdsActivity and turns the activity's result into the listener's
 * win, lose or error. The page's warnings come back as the impression data, the only text that
 * the listener's win and lose carry.
 */
package com.ellelin.mobile.api.advertising;

import android.content.Intent;

import com.ellelin.mobile.android.ActivityResultListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.playable.PlayableAdsActivity;

final class PlayableAdsController implements ActivityResultListener {
  private static final String ERROR_NO_RESULT = "The playable ended without a result.";

  private final BaseActivity activity;
  private volatile PlayableListener listener;

  PlayableAdsController(BaseActivity activity) {
    this.activity = activity;
    activity.addActivityResultListener(this);
  }

  /**
   * The id is the playable's url. Without one the activity is started without a url and answers
   * with its error.
   */
  void startPlayable(String playableAdsId, PlayableListener playableListener) {
    listener = playableListener;
    final Intent intent = new Intent(activity, PlayableAdsActivity.class);
    if (playableAdsId != null) {
      intent.putExtra(PlayableAdsActivity.EXTRA_URL, playableAdsId);
    }
    activity.runOnUiThread(() -> activity.startActivityForResult(intent, PlayableAdsActivity.REQUEST_CODE));
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != PlayableAdsActivity.REQUEST_CODE) {
      return false;
    }
    final PlayableListener playableListener = listener;
    listener = null;
    if (playableListener == null) {
      return true;
    }
    // Left without a result (e.g. the system ended the activity): no data, so an error.
    final int result = data == null ? -1 : data.getIntExtra(PlayableAdsActivity.EXTRA_CALLBACK_RESULT, -1);
    final String warnings = data == null ? null : data.getStringExtra(PlayableAdsActivity.EXTRA_WARNING_KEY);
    if (result == PlayableAdsActivity.RESULT_WIN_CODE) {
      playableListener.onWin(warnings);
    } else if (result == PlayableAdsActivity.RESULT_LOSE_CODE) {
      playableListener.onLose(warnings);
    } else if (result == PlayableAdsActivity.RESULT_ERROR_CODE) {
      playableListener.onError(AdvertisingError.PLAYABLE_FAILED,
              data.getStringExtra(PlayableAdsActivity.EXTRA_ERROR_KEY), warnings);
    } else {
      playableListener.onError(AdvertisingError.PLAYABLE_FAILED, ERROR_NO_RESULT, warnings);
    }
    return true;
  }
}

package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Follows a download into memory: the full size (-1 when unknown), then each received chunk of the
 * body in order, then either the finish or one error.
 */
public interface DownloadProgressListener {
	void progressError(DownloadError error);

	void progressFinish();

	void progressStart(long fullSize);

	void progressUpdate(byte[] data);
}

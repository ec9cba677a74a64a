package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Follows a download into a file: the full size (-1 when unknown), then the number of bytes written
 * so far after each chunk, then either the finish or one error.
 */
public interface DownloadToFileListener {
	void progressError(DownloadError error);

	void progressFinish();

	void progressStart(long fullSize);

	void progressUpdate(long pos);
}

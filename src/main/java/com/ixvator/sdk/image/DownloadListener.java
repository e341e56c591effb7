/*
 * Callbacks that HttpUtil.downloadFile uses to report progress, the final URL, completion, errors
 * and cancellation.
 */
package com.ixvator.sdk.image;

public interface DownloadListener {
    void onError(int code);

	void onProgress(int progress, int total);

	void onComplete(String filename);

	boolean isCancelled();

	void onCancelled();

	void onUrl(String downloadUrl);
}

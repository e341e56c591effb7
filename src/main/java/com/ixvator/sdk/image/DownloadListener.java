package com.ixvator.sdk.image;

public interface DownloadListener {
    void onError(int code);

	void onProgress(int progress, int total);

	void onComplete(String title);

	boolean isCancelled();

	void onCancelled();

	void onUrl(String condownurl);
}

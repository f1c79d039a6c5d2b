/*
 * Callbacks for a file download's progress and for its success, failure or cancellation.
 */
package com.obmerex.collect.download.inter;

/**
 * 文件下载回调，均在主线程调用
 */
public interface DownloadListener {

    void onDownloadProgress(float progress);

    void onDownloadSuccess(String filePath);

    void onDownloadFailed();

    void onDownloadCancelled();
}

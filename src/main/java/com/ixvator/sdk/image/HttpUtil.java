/*
 * Static HTTP helpers: parseQuery and buildQuery convert between query strings and Bundle
 * key/value pairs. httpRequest performs a GET over up to 40 attempts and returns the body text, a
 * short status snippet or null. downloadFile fetches a URL into a file through a resumable
 * temporary file and reports back through an optional DownloadListener. Both network methods block
 * the calling thread and sleep between attempts.
 */
package com.ixvator.sdk.image;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class HttpUtil {

    /**
     * Back-off before the next download attempt: 3000 ms for the first four retries, then retry ×
     * 3000 ms, e.g. retry 5 gives 15000 ms and retry 39 gives 117000 ms.
     */
    private static int retryTimeout(int retry) {
        return retry< 5 ? 3 * 1000 :  (retry * 3 * 1000);
    }
    private final static String logTag = HttpUtil.class.getSimpleName();
	/**
	 * Takes the text after the first "?" (or the whole string if there is none), splits it on "&"
	 * and URL-decodes each key and value; e.g. "x?a=1&b=c%20d&flag" gives a="1" and b="c d", and
	 * flag is dropped because it has no "=". Null input gives an empty Bundle.
	 */
	public static Bundle parseQuery(String url) {
	    Bundle params = new Bundle();
	    if (url != null){
	        String pairs[];
	        int index = url.indexOf("?");
	        if (index >= 0) {
	            url = url.substring(index+1);
	        }
	        pairs = url.split("&");
	        for (String kv : pairs) {
	            // The limit of 2 keeps any further "=" in the value, so "k=a=b" maps k to "a=b"; a
	            // repeated key keeps its last value.
	            String keyValue[] = kv.split("=", 2);
	            if (keyValue.length>=2) {
	                params.putString(URLDecoder.decode(keyValue[0]), URLDecoder.decode(keyValue[1]));
	            }
	        }          
	    }
	    return params;
	}
	/**
	 * Joins each key as key=value with "&", URL-encoding both sides; the order follows the
	 * Bundle's key set.
	 */
	public static String buildQuery(Bundle data) {
	    if (data == null) {
	        return "";
	    }
	    boolean first = true;
	    StringBuilder sb = new StringBuilder();

	    for (String key : data.keySet()) {
	        if (first) {
	            first = false; 
	        } else {
	            sb.append("&");
	        }
	        // The + "" turns a missing or non-String value, for which getString gives null, into
	        // the text "null".
	        sb.append(URLEncoder.encode(key + "") + "=" + URLEncoder.encode(data.getString(key) + ""));
	    }
	    return sb.toString();
	}
	
	/**
	 * A GET that returns the whole body, with a 5 s connect timeout and a 3 s read timeout.
	 */
	public static String httpGet(String url, String query) {
		return httpRequest(url, query, 5000, 3000, true);
	}

	/**
	 * Retries the GET until any HTTP response arrives or 40 attempts fail with an exception. When
	 * needResult is true it returns the body as one string, otherwise the status code and up to 10
	 * characters of the body, e.g. "200, ok". A status of 400 or more returns null at once,
	 * without a retry.
	 */
	public static String httpRequest(String url, String query, int connectTimeout, int readTimeout, boolean needResult) {
		Logger.debug("httpGet");

		BufferedReader reader = null;
		HttpURLConnection conn = null;
		String result = null;
		int retry = 0;
		boolean keepGoing = true;
		do {
			try {
				String completeUrl = (query == null) ? url : (url + "?" + query);
				// Only spaces are escaped here; any other special characters in url and query must
				// already be encoded.
				completeUrl = completeUrl.replaceAll(" ", "%20");
				conn = (HttpURLConnection) new URL(completeUrl).openConnection();
				conn.setRequestMethod("GET");
				conn.setDoOutput(false);
				conn.setRequestProperty("User-agent", "Ssjj Union SDK 3.7.2");
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				
				if (needResult) {
					if (conn.getResponseCode() < 400) {
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						StringBuilder sb = new StringBuilder(8192);
						String temp = null;
						// readLine drops the line breaks, so the lines are joined directly.
						// Reading stops once the text passes 128 × 1024 characters, so the result
						// can overrun that limit by up to one line.
						while (true) {
							temp = reader.readLine();
							if (temp == null) break;
							sb.append(temp);
							if (sb.length() > 128 * 1024) {
								break;
							}
						}
						result = sb.toString();
						sb = null;
					} else {
						result = null;
						reader = null;
					}
				} else {
					if (conn.getResponseCode() < 400) {
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						char[] buf = new char[10];
						reader.read(buf);
						result = "" + conn.getResponseCode() + ", " + new String(buf);
						buf = null;
					} else {
						result = null;
						reader = null;
					}
				}
				// This is reached whenever a response arrives, so error statuses end the loop too.
				keepGoing = false;
			} catch (Exception e) {
				Logger.warn(logTag, "Exception, " + e.getMessage());
				keepGoing = true;
			} finally {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			// Between attempts that failed with an exception the pause is only 3 ms; an interrupt
			// during it ends the loop with null.
			if (keepGoing) {
				++retry;
				if (retry < 40) {
					try {
						Thread.sleep(3);
					} catch (InterruptedException e) {
						result = null;
						keepGoing = false;
					}
				}
			}
		} while ((keepGoing) && (retry < 40));

		// Forty failed attempts give null rather than any partial value.
		if (retry >= 40) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Downloads address into filename and returns true on success. Data first goes to filename +
	 * ".tmp", and the existing length of that file is the resume point. The temp file is renamed
	 * only when the stream ends, so an interrupted or cancelled run leaves a partial file that the
	 * next call continues from.
	 */
	public static boolean downloadFile(String address, String filename, DownloadListener listener) {
		boolean succeed = false;
		boolean cancelled = false;

		int retry = 0;
		while (retry < 40 && !succeed) {
			RandomAccessFile raf = null;
			InputStream is = null;
			HttpURLConnection httpconn = null;
			try {
				Logger.debug("downurl=" + address);
				File destinationFile = new File(filename);
				// An existing target file counts as complete: the method calls onComplete and
				// returns true without any network access.
				if (destinationFile.exists()) {
					Logger.debug("already exists");
					if (listener != null) {
						listener.onComplete(filename);
					}
					return true;
				}
				String tempname = filename + ".tmp";
				File file = new File(tempname);				
				URL url = new URL(address);
				// This first connection only reads the total length, which is -1 when the server
				// does not send one.
				HttpURLConnection tempURLConn = (HttpURLConnection) url.openConnection();
				int size = tempURLConn.getContentLength();
				tempURLConn.disconnect();
				
				raf = new RandomAccessFile(file, "rw");
				long i = raf.length();
				if (i == size) {
					file.renameTo(new File(filename));
					if (listener != null) {
						listener.onComplete(filename);
					}
					if (raf != null) {
						raf.close();
					}
					return succeed;
				}
				// A temp file longer than the remote size cannot be a prefix of it, so it is
				// emptied and the download starts over.
				if (i > size) {
					raf.setLength(0);
					i = 0;
				}

				Logger.debug("start pos = " + i + ", size = " + size);
				raf.seek(i);
				// 重置connection，设置httparg
				httpconn = (HttpURLConnection) url.openConnection();
				httpconn.setConnectTimeout(5000);
				httpconn.setRequestProperty("Referer", url.toString());
				// Asks for the rest of the file from offset i; e.g. with 1000 bytes on disk and a
				// size of 5000, the header is bytes=1000-5000.
				httpconn.setRequestProperty("RANGE", "bytes=" + i + "-" + (size));
				HttpURLConnection.setFollowRedirects(true);
				if (httpconn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// the server sent the whole file, not the range: write it from the start
					raf.setLength(0);
					// Truncating also moved the file pointer back to 0, undoing the earlier seek;
					// resetting i makes progress count from the start as well.
					i = 0;
				}
				// This is read after the response, so the listener gets the address reached after
				// any redirects.
				String downloadUrl = httpconn.getURL().toString();
				if (listener != null) {
					listener.onUrl(downloadUrl);
				}

				is = httpconn.getInputStream();
				byte[] buf = new byte[8192];
				int len = 0;
				int prePro = -1;
				
				while (true) {
					len = is.read(buf);
					i += len;
					// Percent done from the bytes on disk: e.g. 2500 of 5000 bytes gives 50.
					// onProgress fires only when this whole number changes.
					int temppro = (int) ((float) i / (float) size * 100);
					if (prePro != temppro && listener != null) {
						prePro = temppro;
						listener.onProgress(temppro, size);
					}
					// A read of -1 or 0 marks the end of the stream: the temp file takes the
					// target name and the call succeeds.
					if (len <= 0) {
						Logger.debug("download complete," + filename);
						file.renameTo(new File(filename));
						succeed = true;
						if (listener != null) {
							listener.onComplete(filename);
						}
						break;
					}

					raf.write(buf, 0, len);
					if (listener != null) {
						// Cancellation is polled after each written block of up to 8192 bytes; the
						// temp file is kept, so a later call resumes from it.
						cancelled = listener.isCancelled();
					}
					if (cancelled) {
						break;
					}
				}

				if (raf != null) {
					raf.close();
				}
				if (is != null) {
					is.close();
				}

				if (cancelled && listener!=null) {
					listener.onCancelled();
				}
				return succeed;
			} catch (MalformedURLException e) {
				Logger.warn("MalformedURLException, " + e.getMessage());
				retry = 40; // a malformed address does not mend itself: no retry
				if (listener != null) {
					listener.onError(0);
				}
			} catch (IOException e) {
				Logger.warn("IOException, " + e.getMessage());
				// Other I/O failures are retried after the retryTimeout back-off. onError(0) is
				// called only after all 40 attempts are used, and an interrupt during the wait
				// returns false.
				++retry;
				if (retry < 40) {
					try {
						Thread.sleep(HttpUtil.retryTimeout(retry));
					} catch (InterruptedException ie) {
						return succeed;
					}
				} else if (listener != null) {
					listener.onError(0);
				}
			} catch (Exception e) {
				Logger.warn("Exception, " + e.getMessage());
				// Any other exception gets the same back-off, retry limit and error report as an
				// IOException.
				++retry;
				if (retry < 40) {
					try {
						Thread.sleep(HttpUtil.retryTimeout(retry));
					} catch (InterruptedException ie) {
						return succeed;
					}
				} else if (listener != null) {
					listener.onError(0);
				}
			} finally {
				// This runs on every attempt, including the early returns, so the file, stream and
				// connection are released before any retry.
				IoUtils.closeQuietly(raf);
				IoUtils.closeQuietly(is);
				if (httpconn != null) {
					httpconn.disconnect();
				}
			}
		}
		return succeed;
	}

}

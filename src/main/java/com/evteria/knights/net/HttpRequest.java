/*
 * Builds and sends one HTTP request with HttpURLConnection. A GET encodes the collected parameters
 * into the query string, a POST writes a caller-supplied body, and download streams a GET response
 * into a file. Parameters gathered by addParam and addParams live in a concurrent map, and each
 * send or download first rebuilds urlString from the unchanged base URL, so parameters never pile
 * up across calls. send picks the method from the useGet flag and re-sends on failure, using a
 * retry counter shared by every send call on the instance. Results come back as an HttpResult or,
 * for downloads, a bare RequestStatus.
 */
package com.evteria.knights.net;

import android.text.TextUtils;
import android.util.Log;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.FileSink;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class HttpRequest {
    /**
     * Counts the retries made by send and is never reset, so at most three retries happen across
     * all sends on this object.
     */
    private int retryCount = 0;
    private URL url;
    /**
     * URL used for the next connection: the base URL plus any encoded GET parameters.
     */
    private String urlString;
    /**
     * URL from the constructor, kept so appendParamsToUrl can start over from it each time.
     */
    private String baseUrlString;
    /**
     * Because this is a concurrent map, a null key or value would throw, so addParam and addParams
     * filter out empty values first. Iteration order, and therefore query parameter order, is not
     * defined.
     */
    private ConcurrentMap<String, String> params = new ConcurrentHashMap<String, String>();
    /**
     * Defaults to GET. When false, send posts, and parameters are not appended to the URL.
     */
    private boolean useGet = true;

    public HttpRequest(String url) {
        // A null or empty URL is rejected at construction rather than failing later when a
        // connection is opened.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("Connection URL is Empty!!!!!!");
        }
        this.urlString = url;
        this.baseUrlString = url;
    }

    public void addParam(String name, String value) {
        // Pairs with a null or empty name or value are silently dropped, and a repeated name
        // overwrites the earlier value.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            this.params.put(name, value);
        }
    }

    public void addParams(HashMap<String, String> kvPair) {
        if (kvPair != null && kvPair.size() != 0) {
            Iterator<String> iterator = kvPair.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Only values are checked here, so a null key from the source map would make the
                // concurrent map throw NullPointerException.
                if (!TextUtils.isEmpty(kvPair.get(key))) {
                    this.params.put(key, kvPair.get(key));
                }
            }
        }
    }

    public void setUseGet(boolean useget) {
        this.useGet = useget;
    }

    public HttpResult send(String postData) {
        HttpResult result;
        // postData is ignored on the GET path.
        if (this.useGet) {
            result = this.sendGet();
        } else {
            result = this.sendPost(postData);
        }

        // retry failed requests up to three times over the lifetime of this request
        if ((result == null || result.status == RequestStatus.IO_ERROR) && this.retryCount < 3) {
            ++this.retryCount;
            // A null result (from sendPost after an exception) or IO_ERROR triggers another full
            // send. Because retryCount is checked before the recursive call, this allows at most
            // four attempts in total.
            result = this.send(postData);
        }

        return result;
    }

    /**
     * Returns null for a null file. Returns RESULT_EMPTY_ERROR for any non-200 response or
     * exception, and OK once the body has been written and passes the length check.
     */
    public RequestStatus download(File file) {
        if (file == null) {
            return null;
        } else {
            // Parameters are appended only when useGet is true, even though this request is always
            // a GET.
            this.appendParamsToUrl();
            HttpURLConnection conn = null;
            BufferedInputStream bis = null;
            FileSink out = null;

            RequestStatus status;
            try {
                this.url = new URL(this.urlString);
                conn = (HttpURLConnection) this.url.openConnection();
                // Connect timeout is 10 s and read timeout is 8 s.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("GET");
                int read;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    out = new FileSink(file);
                    bis = new BufferedInputStream(conn.getInputStream(), 8192);
                    byte[] buffer = new byte[1024];

                    // Reads in 1024-byte slices from an 8 KB buffered stream until read returns -1
                    // at end of stream.
                    while ((read = bis.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, read);
                    }

                    out.flush();
                    long fileLength = file.length();
                    // getContentLength is -1 when the server sends no length, and then the check
                    // below never fires. For example, 5000 bytes announced but 3000 written
                    // deletes the file, while an empty file is still reported OK.
                    int contentLength = conn.getContentLength();
                    // a file shorter than the announced length is an incomplete download
                    if (fileLength > 0L && fileLength < (long) contentLength) {
                        file.delete();
                        return RequestStatus.RESULT_EMPTY_ERROR;
                    }

                    // Returning here still runs the finally block, which disconnects and closes
                    // both streams.
                    return RequestStatus.OK;
                }

                // Any response code other than 200 lands here without opening the output file.
                status = RequestStatus.RESULT_EMPTY_ERROR;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                status = RequestStatus.RESULT_EMPTY_ERROR;
                return status;
            } catch (ProtocolException e) {
                e.printStackTrace();
                status = RequestStatus.RESULT_EMPTY_ERROR;
                return status;
            } catch (IOException e) {
                e.printStackTrace();
                status = RequestStatus.RESULT_EMPTY_ERROR;
                return status;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

                try {
                    if (bis != null) {
                        bis.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                    ;
                }

            }

            return status;
        }
    }

    private HttpResult sendGet() {
        HttpResult result = new HttpResult();
        this.appendParamsToUrl();
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        InputStream in = null;

        try {
            this.url = new URL(this.urlString);
            // The URL, the non-200 details and the body are all passed to LogFacade.error.
            LogFacade.error("URL=" + this.urlString);
            conn = (HttpURLConnection) this.url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            // A non-200 response is logged in full (code, every header, error body) and reported
            // as IO_ERROR, which send will retry.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogFacade.error("Connection responseCode=" + conn.getResponseCode());
                Map<String, List<String>> map = conn.getHeaderFields();
                Iterator<String> keyIterator = map.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    List<String> values = map.get(key);
                    Iterator<String> valueIterator = values.iterator();

                    while (valueIterator.hasNext()) {
                        String value = valueIterator.next();
                        LogFacade.error("Connection header Key=" + key + ",Value=" + value);
                    }
                }

                // getErrorStream can return null; readStream then throws, and the Throwable catch
                // below still yields IO_ERROR.
                InputStream errorStream = conn.getErrorStream();
                String errMsg = this.readStream(errorStream);
                LogFacade.error("Connection errMsg=" + errMsg);
                result.status = RequestStatus.IO_ERROR;
                return result;
            }

            in = conn.getInputStream();
            int count;
            bis = new BufferedInputStream(in);
            baos = new ByteArrayOutputStream();
            byte[] inBuff = new byte[1024];

            while ((count = bis.read(inBuff)) != -1) {
                baos.write(inBuff, 0, count);
            }

            if (baos == null) {
                LogFacade.error("Connection baos is null");
                result.status = RequestStatus.IO_ERROR;
                return result;
            }

            result.status = RequestStatus.OK;
            // Decoded with the platform default charset, unlike sendPost, which decodes as UTF-8.
            result.body = baos.toString();
            LogFacade.error("Content=" + result.body);
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // any other failure is reported as an I/O error below
        } finally {
            // Cleanup errors are swallowed so they cannot replace the result already chosen.
            try {
                if (conn != null) {
                    conn.disconnect();
                }

                if (bis != null) {
                    bis.close();
                }

                if (baos != null) {
                    baos.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {
                ;
            }
        }

        // Reached only after an exception was caught, since every other path returns inside the
        // try.
        LogFacade.error("IO ERROR");
        result.status = RequestStatus.IO_ERROR;
        return result;
    }

    private HttpResult sendPost(String content) {
        HttpResult result = new HttpResult();
        // With useGet false this only resets urlString to the base URL, so parameters reach the
        // server only if the caller puts them into content.
        this.appendParamsToUrl();
        URL url = null;
        PrintWriter pw = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;

        try {
            url = new URL(this.urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // PrintWriter swallows write errors instead of throwing, so a failed body write
            // surfaces only through getResponseCode. Flushing first hands the whole body to the
            // connection before the response is read.
            pw = new PrintWriter(conn.getOutputStream());
            pw.write(content);
            pw.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(conn.getInputStream());
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                while (true) {
                    int read;
                    if ((read = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, read);
                        baos.flush();
                        continue;
                    }

                    // Unlike sendGet, the body is decoded as UTF-8.
                    String response = baos.toString("utf-8");
                    result.status = RequestStatus.OK;
                    result.body = response;
                    LogFacade.error("Connection POST result=" + result.body);

                    break;
                }
            } else {
                result.status = RequestStatus.IO_ERROR;
            }
        } catch (MalformedURLException e) {
            // Checked failures return null rather than an IO_ERROR result, and send retries both
            // alike. Only IOException and its subclasses are caught, so a null content, which
            // makes PrintWriter.write throw NullPointerException, propagates to the caller.
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (baos != null) {
                    baos.close();
                }

                if (bis != null) {
                    bis.close();
                }

                if (pw != null) {
                    pw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Reads the stream to its end without closing it, decoding each chunk of up to 4096 bytes on
     * its own with the platform default charset.
     */
    public String readStream(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] buff = new byte[4096];

        int count;
        while ((count = is.read(buff)) != -1) {
            sb.append(new String(buff, 0, count));
        }

        return sb.toString();
    }

    private void appendParamsToUrl() {
        // Starting from the base each time keeps repeated sends from appending the same parameters
        // twice.
        this.urlString = this.baseUrlString;
        if (this.params != null && this.params.size() != 0 && this.useGet) {
            Set<String> ks = this.params.keySet();

            try {
                // The base URL is parsed only to learn whether it already has a query, which
                // decides between ? and & as the first separator. For example, a base whose query
                // is a=1 with parameter b = "x y" gets &b=x+y appended, since URLEncoder turns a
                // space into +.
                URL parsed = new URL(this.urlString);
                String originQ = parsed.getQuery();
                StringBuilder sb = new StringBuilder(this.urlString);
                if (TextUtils.isEmpty(originQ)) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                Iterator<String> iterator = ks.iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(this.params.get(key), "UTF-8"));
                    sb.append("&");
                }

                // drop the trailing separator
                sb.deleteCharAt(sb.length() - 1);
                this.urlString = sb.toString();
            } catch (IOException e) {
                // A malformed base URL or an encoding failure leaves urlString as the plain base
                // URL, so the request goes out without parameters.
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when there are no parameters. Otherwise maps each name to its URL-encoded
     * value, so "a b" becomes "a+b".
     */
    public JSONObject toJson() {
        JSONObject json = null;
        if (this.params != null && this.params.size() != 0) {
            json = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        json.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (Exception e) {
                        // A failing entry is logged with an empty tag and skipped, while the
                        // remaining entries are still added.
                        Log.w("", "", e);
                    }
                }
            }
        }

        return json;
    }
}

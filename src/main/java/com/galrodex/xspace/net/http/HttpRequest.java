/*
 * Static helpers that send GET and POST requests and upload files with AsyncHttpClient, then turn
 * the server's reply into either a Handler Message or calls on an HttpResponseCallBack. Each
 * response goes through the same path: only status 200 is parsed, and the trimmed body must be a
 * JSON object. It is then read once as an I_MutiTypesModel envelope to compare its code with
 * Config.RESPONSE_SUCCESS, and read again into the caller's class. Handler variants report through
 * Message.what (the caller's requestId, DATA_FORMAT_ERROR or NET_FAILURE), while callback variants
 * call onSuccess, onDataFormatFail or onFailed. No state is kept between calls; every method
 * builds its own client.
 */
package com.galrodex.xspace.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: HttpClient 发送请求工具类 ，结果通过 handler 或回调接口返回
 */
public class HttpRequest {
    /**
     * 请求成功
     */
    public static final int NET_SUCCEE = 10000;
    /**
     * 请求失败
     */
    public static final int NET_FAILURE = 0;
    /**
     * 解析出来的数据不合法,格式显示格式转换异常对象
     */
    public static final int DATA_FORMAT_ERROR = 1;


    /**
     * 不带session的get请求
     *
     * @param params    请求参数
     * @param url       请求地址
     * @param objClass  返回的对象类型
     * @param handler   监听者
     * @param requestId 请求码
     */
    public static void sendGetRequest(RequestParams params, String url, final Class<?> objClass,
                                      final Handler handler, final int requestId) {
        // A new client is made per call, so no client settings carry over between requests; the
        // method returns at once and the outcome arrives later in the handler methods below.
        AsyncHttpClient client = new AsyncHttpClient();
        // With get, the params are encoded into the URL's query string.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only status 200 reaches parsing; another success status such as 204 sends
                // nothing to the handler.
                if (statusCode == 200) {
                    // Trimming makes surrounding whitespace irrelevant, so a body of " {} " is
                    // checked and parsed as "{}".
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // Only a body that parses as a JSON object gets past this check. A JSON array,
                    // plain text or an empty body takes this branch.
                    if (!isJson(result)) { //不为json
                        // what keeps its default of 0, which equals NET_FAILURE, so the handler
                        // sees a failure; obj is the message of a no-argument exception, which is
                        // null.
                        Message errorMessage = new Message();
                        errorMessage.obj = new IllegalStateException().getMessage();
                        handler.sendMessage(errorMessage);
                    } else {
                        Gson gson = new Gson();
                        // The first parse reads only the shared envelope fields code and msg,
                        // before the body is mapped to the caller's class.
                        I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                        // Any code other than Config.RESPONSE_SUCCESS is a rejection by the
                        // server, and the server's msg text reaches the handler under
                        // DATA_FORMAT_ERROR (1).
                        if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                            Message dataFormatError = Message.obtain();
                            dataFormatError.what = DATA_FORMAT_ERROR;
                            dataFormatError.obj = mTypesModel.getMsg();
                            handler.sendMessage(dataFormatError);
                        } else {
                            // The same string is parsed a second time, so objClass is filled from
                            // the whole body and may declare the envelope fields as well as the
                            // payload.
                            Object obj = gson.fromJson(result, objClass);
                            Message message = new Message();
                            // The request code becomes what, so one Handler can serve several
                            // requests; requestId should not be 0 or 1, since the handler could
                            // not then tell success from NET_FAILURE or DATA_FORMAT_ERROR.
                            message.what = requestId;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    }
                }
            }

            // Network errors and error statuses end here; the handler gets NET_FAILURE with the
            // error's message text as obj.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogUtils.e("----失败了" + error.getMessage());
                Message dismessage = new Message();
                dismessage.what = NET_FAILURE;
                dismessage.obj = error.getMessage();
                handler.sendMessage(dismessage);
            }
        });
    }

    /**
     * 不带session的post请求
     *
     * @param params    请求参数
     * @param url       请求地址
     * @param objClass  返回的对象类型
     * @param handler   监听者
     * @param requestId 请求码
     */
    public static void sendPostRequest(RequestParams params, String url, final Class<?> objClass,
                                       final Handler handler, final int requestId) {
        // Same flow and message codes as the handler-based GET above; only the HTTP method
        // differs.
        AsyncHttpClient client = new AsyncHttpClient();
        // With post, params travel in the request body instead of the URL.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // A body that is not a JSON object gives what 0 (NET_FAILURE) and a null obj,
                    // as in the GET variant.
                    if (!isJson(result)) {
                        Message errorMessage = new Message();
                        errorMessage.obj = new IllegalStateException().getMessage();
                        handler.sendMessage(errorMessage);
                    } else {
                        Gson gson = new Gson();
                        I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                        if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                            Message dataFormatError = Message.obtain();
                            dataFormatError.what = DATA_FORMAT_ERROR;
                            dataFormatError.obj = mTypesModel.getMsg();
                            handler.sendMessage(dataFormatError);
                        } else {
                            Object obj = gson.fromJson(result, objClass);
                            Message message = new Message();
                            message.what = requestId;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogUtils.e("----失败" + error.getMessage());
                Message dismessage = new Message();
                dismessage.what = NET_FAILURE;
                dismessage.obj = error.getMessage();
                handler.sendMessage(dismessage);
            }
        });
    }

    /**
     * 上传多个文件
     */
    public static void uploadFile(Context context, String url, Map<String, File> params,
                                  final Class<?> objClass , final Handler handler, final int requestId) {
        // Each map entry becomes one file part of the request, named by its key.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();

        // A null or empty map shows a toast and returns before any request is sent, so the handler
        // gets no message for that call.
        if(params!=null&&params.size()>0){
            for(Map.Entry<String,File> entry:params.entrySet()){
                try {
                    // put throws FileNotFoundException for a missing file; that entry is logged
                    // and skipped while the rest still upload, so three entries with one missing
                    // send two parts.
                    requestParams.put(entry.getKey(),entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.e("---文件没有发现"+e.getMessage());
                }
            }
        }else{
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return ;
        }

        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // Same JSON-object rule as in the GET and POST variants.
                    if (!isJson(result)) {
                        // Here a non-JSON body sends an empty NET_FAILURE message and stops before
                        // any parsing.
                        handler.sendEmptyMessage(NET_FAILURE);
                        return;
                    }
                    Gson gson = new Gson();
                    I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                    if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                        Message dataFormatError = Message.obtain();
                        dataFormatError.what = DATA_FORMAT_ERROR;
                        dataFormatError.obj = mTypesModel.getMsg();
                        handler.sendMessage(dataFormatError);
                    } else {
                        // The success toast appears only when the server code matches; a rejected
                        // upload shows no toast and only sends DATA_FORMAT_ERROR.
                        Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                        Object obj = gson.fromJson(result, objClass);
                        Message message = new Message();
                        message.what = requestId;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }
                } else {
                    // Unlike the GET and POST variants, a success status other than 200 is
                    // reported here as NET_FAILURE.
                    handler.sendEmptyMessage(NET_FAILURE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed request both shows a toast and sends NET_FAILURE with the error text.
                Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                Message mErrmessage = new Message();
                mErrmessage.what = NET_FAILURE;
                mErrmessage.obj = error.getMessage();
                handler.sendMessage(mErrmessage);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                int progress = (int) (100 * (bytesWritten * 1.0 / totalSize));
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Callback form of the upload: the caller builds the RequestParams, files included, and gets
     * the outcome through HttpResponseCallBack. Every callback call checks for null, so a null
     * callBack still lets the upload run.
     */
    public static void uploadFile(Context context,String url,RequestParams requestParams, final Class<?> objClass,
                            final HttpResponseCallBack callBack){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The timeout is in milliseconds: 30000 ms is 30 seconds, set on this client only.
        httpClient.setTimeout(30000);
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (statusCode == 200) {
                    String result = (new String(bytes)).trim();
                    LogUtils.w("----数据" + result);
                    // A body that is not a JSON object is reported as an IllegalStateException.
                    if (!isJson(result)) {
                        if (null != callBack)
                            callBack.onFailed(new IllegalStateException());
                        return;
                    }
                    Gson gson = new Gson();
                    I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                    // On a rejected code the whole envelope model, not only its message, is passed
                    // to onDataFormatFail.
                    if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                        if (null != callBack)
                            callBack.onDataFormatFail(mTypesModel);
                    } else {
                        Object obj = gson.fromJson(result, objClass);
                        // onSuccess fires only for a non-null parsed object; a success status
                        // other than 200 gives no callback at all.
                        if (null != callBack && null != obj)
                            callBack.onSuccess(obj);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                // Network errors and error statuses pass the raw Throwable to onFailed.
                if (null != callBack)
                    callBack.onFailed(throwable);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The percentage is truncated to an int: 512 of 2048 bytes gives 25, and 1023 of
                // 2048 gives 49 rather than 50.
                int progress = (int) (100 * (bytesWritten * 1.0 / totalSize));
                LogUtils.w("----->文件上传进度"+progress);
            }
        });
    }

    /**
     * http请求回调接口get-不带session
     *
     * @param url      请求地址
     * @param objClass 返回结果数据类型
     * @param callBack 监听者
     */
    public static void sendGetRequest(String url, final Class<?> objClass,
                                      final HttpResponseCallBack callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        // No params here, so the url is requested as given.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // A non-JSON or empty body is reported through onFailed as an
                    // IllegalStateException.
                    if (!isJson(result) && null != callBack) {
                        callBack.onFailed(new IllegalStateException());
                    } else {
                        Gson gson = new Gson();
                        // The envelope is read first, and only a matching code leads to the second
                        // parse into objClass.
                        I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                        if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                            if (null != callBack)
                                callBack.onDataFormatFail(mTypesModel);
                        } else {
                            Object obj = gson.fromJson(result, objClass);
                            // The caller's object reaches onSuccess only if Gson returned
                            // non-null.
                            if (null != callBack && null != obj)
                                callBack.onSuccess(obj);
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Transport errors and error statuses pass the Throwable through unchanged.
                if (null != callBack)
                    callBack.onFailed(error);
            }
        });
    }

    /**
     * http请求回调接口get-不带session
     *
     * @param params   请求参数
     * @param url      请求地址
     * @param objClass 返回的对象类型
     * @param callBack 监听者
     */
    public static void sendGetRequest(RequestParams params, String url, final Class<?> objClass,
                                      final HttpResponseCallBack callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // An empty body skips the JSON check here and is reported further down as a
                    // NullPointerException.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // The parsed object is discarded; only the exception matters, so a
                            // body such as "[1]" is logged and reported as IllegalStateException,
                            // and the method returns.
                            new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.w("--->data not json" + result);
                            if (null != callBack) {
                                callBack.onFailed(new IllegalStateException());
                                return;
                            }
                        }
                    }
                    // Only a non-empty body that passed the check above reaches the envelope
                    // parse.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                        if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                            if (null != callBack)
                                callBack.onDataFormatFail(mTypesModel);
                        } else {
                            Object obj = gson.fromJson(result, objClass);
                            if (null != callBack && null != obj)
                                callBack.onSuccess(obj);
                        }
                    } else {
                        // A whitespace-only body is trimmed to "" and ends here with
                        // onFailed(NullPointerException), keeping empty replies apart from
                        // non-JSON ones.
                        if (null != callBack)
                            callBack.onFailed(new NullPointerException());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Failures carry the library's Throwable to the caller.
                if (null != callBack)
                    callBack.onFailed(error);
            }
        });
    }

    /**
     * http请求回调接口post-no session
     *
     * @param params   请求参数
     * @param url      请求地址
     * @param objClass 返回的对象类型
     * @param callBack 监听者
     */
    public static void sendPostRequest(RequestParams params, String url, final Class<?> objClass,
                                       final HttpResponseCallBack callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String result = (new String(responseBody)).trim();
                    LogUtils.w("----数据" + result);
                    // Three outcomes: a non-empty body that is not a JSON object, for example
                    // "[1,2]", gives IllegalStateException; a non-empty JSON object is parsed; an
                    // empty body gives NullPointerException.
                    if (!TextUtils.isEmpty(result) && !isJson(result) && null != callBack) {
                        callBack.onFailed(new IllegalStateException());
                    } else if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        I_MutiTypesModel mTypesModel = gson.fromJson(result, I_MutiTypesModel.class);
                        if (!Config.RESPONSE_SUCCESS.equals(mTypesModel.getCode())) {
                            if (null != callBack)
                                callBack.onDataFormatFail(mTypesModel);
                        } else {
                            // As in the GET variants, the full body is parsed into objClass only
                            // after the code matched.
                            Object obj = gson.fromJson(result, objClass);
                            if (null != callBack && null != obj)
                                callBack.onSuccess(obj);
                        }
                    } else {
                        // An empty body after trimming ends here.
                        if (null != callBack)
                            callBack.onFailed(new NullPointerException());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Network errors and error statuses reach onFailed with the original Throwable.
                if (null != callBack)
                    callBack.onFailed(error);
            }
        });
    }

    /**
     * Returns true only when org.json can build a JSONObject from the string: "{}" gives true,
     * while "[]", "" and "ok" give false.
     */
    public static boolean isJson(String jString) {
        boolean jsonValid = false;
        try {
            // The built object is thrown away; only whether the constructor throws decides the
            // result.
            new JSONObject(jString);
            jsonValid = true;
        } catch (JSONException ex) {

        }
        return jsonValid;
    }

}

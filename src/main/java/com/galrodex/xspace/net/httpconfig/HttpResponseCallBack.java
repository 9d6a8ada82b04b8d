/*
 * Three outcomes of one request reach the caller: a typed result, a throwable, or the raw
 * I_MutiTypesModel for an error response.
 */
package com.galrodex.xspace.net.httpconfig;

import com.galrodex.xspace.module.I_MutiTypesModel;

public interface HttpResponseCallBack<T> {

	/**
     * 返回成功后得到的数据对象
     */
    void onSuccess(T result);
    
    /**
     * 失败时返回异常
     */
    void onFailed(Throwable ex);
    
    /**
     * 接口报错，直接把返回数据Model返回
     */
    void onDataFormatFail(I_MutiTypesModel model);
}

/*
 * Turns a JSON string from the server into the Response envelope that the service subclasses
 * share; the error code and message sit on the envelope and the payload sits in its result field.
 */
package com.elnovik.xiugr.service;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.utils.JsonUtil;
import com.elnovik.xiugr.utils.LogUtil;

import java.io.IOException;

/**
 * 业务类基类,继承该类的实现类可用调用一些工具组件
 */
public class BaseService {

    /**
     * 解析从服务器通过get方式或者post方式获得的json字符串. <br/> 我们规定一个统一数据传输格式(见Response),<br/>
     * 因此只有通信结果相关的信息再Response属性里,数据都在Response的result属性里
     * @param json    服务器返回的json字符串
     * @param jsonRef result对象对应的json引用类
     * @param <T>     result对象的类型
     * @return 封装客户端与服务器通信的数据, 若json字符为空字符串则返回null
     */
    public <T> Response<T> json2HttpContentResult(String json, TypeReference<Response<T>> jsonRef) throws IOException {
        Response<T> result = null;
        // TextUtils.isEmpty is true for null as well as for an empty string, so both skip parsing
        // and the method returns null.
        if (!TextUtils.isEmpty(json)) {
            result = JsonUtil.node2pojo(JsonUtil.json2node(json), jsonRef);
        } else {
            LogUtil.e("BaseService里解析的json字符串为空");
        }
        return result;
    }

}

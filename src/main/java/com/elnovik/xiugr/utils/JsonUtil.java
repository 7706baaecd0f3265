/*
 * Parses JSON strings into Jackson trees and maps trees onto typed objects, all through one shared
 * ObjectMapper.
 */
package com.elnovik.xiugr.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Json 工具类（Jackson）。服务器多返回的字段直接忽略，不当作解析错误。
 */
public class JsonUtil {
    /**
     * Configured once when the class loads and then shared by every call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** 字符串转成树 */
    public static JsonNode json2node(String json) throws IOException {
        return MAPPER.readTree(json);
    }

    /** 树转成实体类 */
    public static <T> T node2pojo(JsonNode node, TypeReference<T> typeReference) throws IOException {
        // treeAsTokens replays the tree as a token stream, so the TypeReference keeps generic
        // types such as a List of beans.
        return MAPPER.readValue(MAPPER.treeAsTokens(node), typeReference);
    }
}

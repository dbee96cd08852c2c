package com.navercorp.nid.network.parser;

import com.google.gson.Gson;
import com.navercorp.nid.network.vo.ResponseBase;

/** Reads a JSON reply into its reply type. */
public class ParsingFactory<T extends ResponseBase> {
    @SuppressWarnings("unchecked")
    public T create(Class cls, String content) {
        return (T) new Gson().fromJson(content, cls);
    }
}

package com.navercorp.nid.network.vo;

/** The base of the reply types that RequestManager parses. */
public class ResponseBase {
}

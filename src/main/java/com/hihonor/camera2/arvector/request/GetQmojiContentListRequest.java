package com.hihonor.camera2.arvector.request;

/**
 * Qmoji内容列表Request
 */
public class GetQmojiContentListRequest extends BaseRequest {
}

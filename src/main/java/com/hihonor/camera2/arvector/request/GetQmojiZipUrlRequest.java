package com.hihonor.camera2.arvector.request;

/**
 * Qmoji模型下载地址Request
 */
public class GetQmojiZipUrlRequest extends BaseRequest {
}

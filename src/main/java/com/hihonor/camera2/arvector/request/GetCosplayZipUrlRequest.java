package com.hihonor.camera2.arvector.request;

/**
 * Cosplay模型下载地址Request
 */
public class GetCosplayZipUrlRequest extends BaseRequest {
}

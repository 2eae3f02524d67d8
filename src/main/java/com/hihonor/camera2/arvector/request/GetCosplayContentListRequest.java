package com.hihonor.camera2.arvector.request;

/**
 * Cosplay内容列表Request
 */
public class GetCosplayContentListRequest extends BaseRequest {
}

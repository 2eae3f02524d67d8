package com.hihonor.camera2.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadAPI {
    /**
     * Downloads the file at the given url as a stream.
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String fileUrl);
}

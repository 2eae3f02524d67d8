package com.hihonor.mediamaterial;

/**
 * Request of an AIGC music download, sent to the service as JSON.
 */
public class AigcMusicRequestInfo {
}

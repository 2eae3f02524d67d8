package com.hihonor.mediamaterial;

/**
 * Music information the service sends back as JSON with an AIGC music download.
 */
public class AigcMusicInfo {
}

/*
 * Callback that receives a detected face count as one int.
 */
package com.hihonor.camera2.plugin;

public interface OnFaceCountListenerInterface {

  public void onFaceCount(int faceCount);

}

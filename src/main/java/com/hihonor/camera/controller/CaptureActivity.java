/*
 * Adds no members to CameraActivity and inherits all of its behavior.
 */
package com.hihonor.camera.controller;

public class CaptureActivity extends CameraActivity {
}

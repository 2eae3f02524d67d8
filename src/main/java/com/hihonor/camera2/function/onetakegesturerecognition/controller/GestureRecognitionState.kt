/*
 * Enumerates four gesture recognition states, from prepare through running.
 */
package com.hihonor.camera2.function.onetakegesturerecognition.controller

/**
 * GestureRecognition State
 *
 */
enum class GestureRecognitionState {
	PREPARE_STATE, START_STATE, WAITING_STATE, RUNNING_STATE
}

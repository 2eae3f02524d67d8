package com.hihonor.aipluginengine.voice.remote.tts;

/**
 * One step of speech synthesis the engine reports to its ITtsListener.
 */
public class SpeechSynthesizerResult {
}

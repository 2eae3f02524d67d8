package com.hihonor.camera2.processer;

import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * Keeps the AI video material last chosen (name and path) and the music chosen with it (path,
 * title and start time) in the AI video preferences, where the material tab view also reads the
 * chosen material.
 */
public class AiVideoValuePersister implements AiVideoValuePersisterInterface {
    @Override
    public void persistMaterial(String material) {
        PreferencesUtil.writeAiVideoMaterialOption(material);
    }

    @Override
    public void persistMaterialPath(String materialPath) {
        PreferencesUtil.writeAiVideoMaterialPath(materialPath);
    }

    @Override
    public void persistMusicPath(String musicPath) {
        PreferencesUtil.writeAiVideoMusicPath(musicPath);
    }

    @Override
    public void persistMusicTitle(String musicTitle) {
        PreferencesUtil.writeAiVideoMusicTitle(musicTitle);
    }

    @Override
    public void persistMusicStartTime(long startTime) {
        PreferencesUtil.writeAiVideoMusicStartTime(String.valueOf(startTime));
    }

    @Override
    public String readMaterial(String material) {
        return PreferencesUtil.readAiVideoMaterialOption(material);
    }

    @Override
    public String readMaterialPath(String materialPath) {
        return PreferencesUtil.readAiVideoMaterialPath(materialPath);
    }

    @Override
    public String readMusicPath(String musicPath) {
        return PreferencesUtil.readAiVideoMusicPath(musicPath);
    }

    @Override
    public String readMusicTitle(String musicTitle) {
        return PreferencesUtil.readAiVideoMusicTitle(musicTitle);
    }

    /**
     * A stored time that is no number reads as the given default.
     */
    @Override
    public long readMusicStartTime(long startTime) {
        try {
            return Long.parseLong(PreferencesUtil.readAiVideoMusicStartTime(String.valueOf(startTime)));
        } catch (NumberFormatException e) {
            return startTime;
        }
    }
}

// Stand-in for the device's vendor framework class com.hihonor.android.media.HnAudioPolicyMix: an
// audio mix rule; this device mixes no app audio into recordings, so enabling one changes nothing.

package com.hihonor.android.media;

public class HnAudioPolicyMix {
    private HnAudioPolicyMix() {
    }

    public void addMixUid(int uid) {
    }

    public void setEnable(boolean enable) {
    }

    /**
     * Builds a mix for one audio usage.
     */
    public static class Builder {
        private final int usage;

        private int mixRule;

        public Builder(int usage) {
            this.usage = usage;
        }

        public Builder setMixRule(int rule) {
            this.mixRule = rule;
            return this;
        }

        public HnAudioPolicyMix build() {
            return new HnAudioPolicyMix();
        }
    }
}

// Stand-in for com.yuyh.imgsel ISListConfig: options of the image list picker.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/**
 * Picker options sent to the picker as a Serializable intent extra; in this stub the Builder sets
 * no defaults, so any option left out stays false or 0.
 */
public class ISListConfig implements Serializable {

    public boolean multiSelect;
    public boolean needCamera;
    public boolean rememberSelected;
    public int statusBarColor;
    public int titleBgColor;
    public int maxNum;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}

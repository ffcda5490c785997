// Stand-in for the live streaming SDK's video settings (com.zego.zegoavkit2.ZegoAvConfig): a level
// that sets the resolution streams are sent at.
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    public enum Level {
        High(960, 540);

        final int width;
        final int height;

        Level(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    final Level level;

    public ZegoAvConfig(Level level) {
        this.level = level;
    }
}

package com.pelsatro.core.common.event.init;

/**
 * Tells the SDK's modules that the game has started init.
 */
public class InitEvent {

    public static class Builder {

        public InitEvent build() {
            return new InitEvent();
        }
    }
}

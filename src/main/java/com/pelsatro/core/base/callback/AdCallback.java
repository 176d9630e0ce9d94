package com.pelsatro.core.base.callback;

/**
 * The game's ad listener, handed to the ad module at init.
 */
public interface AdCallback {
}

/*
 * Gives a single shutdown step for JNativeHook. A failure to unregister is only printed, so the
 * caller's shutdown carries on.
 */
package aida.util;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;

/**
 * Global keyboard input through JNativeHook.
 */
public class NativeInput {
	
	//Releases JNativeHook's global hook when one is registered.
	public static void shutdown() {
		try {
			if (GlobalScreen.isNativeHookRegistered()) {
				GlobalScreen.unregisterNativeHook();
			}
		} catch (NativeHookException e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Two static flags; OuidSdkTest clears both before each case.
 */
package ybad;

public class SdkState {
    public static boolean initialized = false;
    public static boolean available = false;
}

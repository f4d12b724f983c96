/*
 * Declares an empty class in the bluetooth package, with no fields or methods.
 */
package com.project.aimotech.bluetooth;

public class RespondBluetooth {
}

/*
 * Empty final class with no members or behaviour.
 */
package com.valvovo.flashlight;

public final class Placeholder {
}

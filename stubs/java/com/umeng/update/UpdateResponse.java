/*
 * Stand-in for the Umeng update SDK's answer; the stand-in server never offers an update, so it
 * carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}

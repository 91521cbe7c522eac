// Stands in for the SendBird Android SDK's OpenChannelListQuery (the SDK is not served by any
// registry): the app only declares a field of this type, so it has no members.
package com.sendbird.android;

/**
 * Unlike the SDK's class, which pages through open channels with next(), this one can load
 * nothing.
 */
public class OpenChannelListQuery {
}

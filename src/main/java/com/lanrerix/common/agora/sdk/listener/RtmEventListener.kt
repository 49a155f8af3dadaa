/*
 * Gives each RTM event an empty body, so a subclass overrides only the events it handles.
 */
package com.lanrerix.common.agora.sdk.listener

import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

/** RTM events RtmManager hands on; override what you need. */
open class RtmEventListener {
    open fun onPeersOnlineStatusChanged(map: Map<String, Int>) {}
    open fun onJoinChannelSuccess(channel: String?) {}
    open fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {}
}

package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The display names of the VPN protocols, which the More row, the bubble and the reconnect compare. */
public class ProtocolNameTest {
    @Test
    public void eachProtocolHasItsTypeAndTcpWinsOverTls() {
        assertEquals("Type A", XCommon.getProtocolShowName(MoreActivity.VPN_PROTOCOL_NORMAL));
        assertEquals("Type B", XCommon.getProtocolShowName(MoreActivity.VPN_PROTOCOL_TCP));
        assertEquals("Type C", XCommon.getProtocolShowName(MoreActivity.VPN_PROTOCOL_TLS));
        assertEquals("Type D", XCommon.getProtocolShowName(MoreActivity.VPN_PROTOCOL_HTTP));
        assertEquals("Type B", XCommon.getProtocolShowName("VpnNetworkProtocolTcpTls"));
        assertEquals("Type A", XCommon.getProtocolShowName(null));
    }
}

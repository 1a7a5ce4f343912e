/*
 * Turns protocol names into neutral display labels.
 */
package com.talleren.fastlemon.android_free;

import com.kmgAndroid.kmgString;

public class XCommon {

    public static String getProtocolShowName(String protocolName){
        // Tests run in the order Tcp, Tls, Http, and the first match wins, so a name matching both
        // Tls and Http gets Type C; no match gives Type A.
        if(kmgString.Contains(protocolName,"Tcp")){
            return "Type B";
        }
        if(kmgString.Contains(protocolName,"Tls")){
            return "Type C";
        }
        if(kmgString.Contains(protocolName,"Http")){
            return "Type D";
        }
        return "Type A";
    }


}

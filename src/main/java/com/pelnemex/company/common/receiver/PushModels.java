/*
 * Groups push payload models; PushMessage declares no fields, so decoding keeps no data.
 */
package com.pelnemex.company.common.receiver;

public class PushModels {

    public static class PushMessage {

    }

}

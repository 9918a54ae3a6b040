package com.pelnotia.gamebox.event;

import com.pelnotia.gamebox.base.common.EventMessage;

/**
 * Result of a WeChat Pay request: errCode 0 is paid, data the order number.
 */
public class WechatPayResultEvent extends EventMessage {
    public int errCode;
}

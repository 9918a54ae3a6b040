/*
 * Abstract event holding a code and two untyped payloads; chained setters fill it, then post
 * publishes it on the default EventBus.
 */
package com.pelnotia.gamebox.base.common;

import org.greenrobot.eventbus.EventBus;

public abstract class EventMessage
{
    public int code;
    public Object extra;
    public Object data;

    public EventMessage setCode(int code)
    {
        this.code = code;
        return this;
    }

    public EventMessage setExtra(Object extra)
    {
        this.extra = extra;
        return this;
    }

    public EventMessage setData(Object data)
    {
        this.data = data;
        return this;
    }

    public void post()
    {
        EventBus.getDefault().post(this);
    }

    /**
     * Unchecked cast: a wrong target type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData()
    {
        return (T) data;
    }
}

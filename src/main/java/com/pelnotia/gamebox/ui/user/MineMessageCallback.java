/*
 * Handler callback for MineFragment that shows the real-name tip on any message it receives,
 * whatever the message's what code.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Handler;
import android.os.Message;

import com.pelnotia.gamebox.channel.RealnameRecognizer;

class MineMessageCallback implements Handler.Callback {
    final MineFragment fragment;

    MineMessageCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        RealnameRecognizer.showRealnameTip();
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    }
}

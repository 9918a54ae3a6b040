/* Stand-in for Getui's GTCmdMessage (com.igexin.sdk.message), which no registry here serves:
   the result of a push command, known by its action code. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}

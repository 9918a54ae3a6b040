/*
 * EventMessage subtype that declares no members; its type alone sets it apart.
 */
package com.pelnotia.gamebox.event;

import com.pelnotia.gamebox.base.common.EventMessage;

public class UserEvent extends EventMessage {

}

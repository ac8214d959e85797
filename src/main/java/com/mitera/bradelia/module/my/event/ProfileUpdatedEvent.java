package com.mitera.bradelia.module.my.event;

/**
 * Posted when the user's profile was changed elsewhere (for example from a PC after a QR scan),
 * so that screens showing it close or reload.
 */
public class ProfileUpdatedEvent {
}

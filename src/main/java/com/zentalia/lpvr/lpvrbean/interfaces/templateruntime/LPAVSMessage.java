package com.zentalia.lpvr.lpvrbean.interfaces.templateruntime;

/** A message of the voice service's display templates. */
public class LPAVSMessage {
}

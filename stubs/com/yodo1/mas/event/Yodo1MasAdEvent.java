package com.yodo1.mas.event;

/** Part of the Yodo1 MAS stand-in (see com.yodo1.mas.Yodo1Mas): the ad an event is about. */
public class Yodo1MasAdEvent {
}

package com.ralberex.zgw.entity;

/**
 * A 书法 showcase: a PaintingEntity filled from the server's keys, its works set afterwards.
 */
public class CalligraphyEntity extends PaintingEntity {
}

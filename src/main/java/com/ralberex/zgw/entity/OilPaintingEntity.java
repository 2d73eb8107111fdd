package com.ralberex.zgw.entity;

/**
 * A 其他绘画 showcase: a PaintingEntity filled from the server's keys, its works set afterwards.
 */
public class OilPaintingEntity extends PaintingEntity {
}
